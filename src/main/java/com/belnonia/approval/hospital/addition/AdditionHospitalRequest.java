/*
 * Lists pending hospital addition requests for a supervised employee and lets the user accept or
 * deny a checked subset. onViewCreated wires up the buttons, reads dbname and supervised_emp from
 * preferences and then starts the fetch. OnTaskComplete handles each reply by its flag: 100 builds
 * the list and its adapter, and 200 reloads the list after an accept or deny. Checked rows live in
 * the adapter and are copied into mSelectList when a button is pressed; a confirmation dialog then
 * sends the update request.
 */
package com.belnonia.approval.hospital.addition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DoctorToDo;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionHospitalRequest extends Fragment implements ApiCallInterface {

	RecyclerView    recyclerView;
	TextView        noDataFound;
	Button          denyBtn, acceptBtn;
	AdditionHospitalRequestAdapter adapter;
	LinearLayout    allSelectLayout;
	ImageView       selectAll;
	boolean			selectAllItem = false;
	/**
	 * mList holds the rows from the latest fetch and is handed to the adapter. mSelectList is the
	 * snapshot of checked rows that setAcceptAndDeny sends.
	 */
	ArrayList<DoctorToDo> mList = new ArrayList<>(), mSelectList = new ArrayList<>();
	String dbname, supervised_emp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.addition_hospital_request, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		acceptBtn = view.findViewById(R.id.acceptBtn);
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the adapter's current checks into mSelectList when the button is pressed,
				// so the confirmation acts on what was checked at that moment.
				if (adapter != null && mList.size() > 0) {
					mSelectList.clear();
					mSelectList.addAll(adapter.getSelectList());
				}
				if (mSelectList.size() > 0) {
					// Accept sends "1" as the action value; the deny button below sends "0".
					confirmationDialog("Accept", "1");
				} else {
					EmptyDialog();
				}
			}
		});
		denyBtn = view.findViewById(R.id.denyBtn);
		denyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null && mList.size() > 0) {
					mSelectList.clear();
					mSelectList.addAll(adapter.getSelectList());
				}
				if (mSelectList.size() > 0) {
					confirmationDialog("Deny", "0");
				} else {
					EmptyDialog();
				}
			}
		});

		recyclerView = view.findViewById(R.id.recyclerView);
		allSelectLayout = view.findViewById(R.id.allSelectLayout);
		noDataFound = view.findViewById(R.id.noDataFound);
		selectAll = view.findViewById(R.id.selectAll);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null && mList.size() > 0) {
					// The header state flips on each tap and is passed to the adapter, which
					// replaces its whole selection with either all rows or none.
					selectAllItem = !selectAllItem;
					selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
					adapter.selectAll(selectAllItem);

				}
			}
		});

		// Session data has to be read first, because the fetch reads the dbname and supervised_emp
		// fields.
		getSessionData();
		getHospitalApprovalRequest();
	}

	private void getSessionData(){
		SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// A missing key gives an empty string, and that empty value is sent in the request
		// unchanged.
		dbname = prefs.getString("dbname", "");
		supervised_emp = prefs.getString("supervised_emp", "");
	}

	private void getHospitalApprovalRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dbname", dbname));
		params.add(new BasicNameValuePair("emp_id", supervised_emp));
		params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		// The 100 passed to AsyncCalls below matches the list-building case in OnTaskComplete.
		final String url = LoginActivity.BaseUrl + "mobileapp/fetchAllInchargeAddRequestByManager/format/json";
		Log.w("TAG", "GetFirmApprovalRequest: " + url + " " + params);
		AsyncCalls task = new AsyncCalls(params, url, getActivity(), this, 100);
		task.execute();

	}

	private void EmptyDialog() {

		new AlertDialog.Builder(requireActivity())
		.setTitle("Alert Message")
		.setMessage("Please select client to Accept/Deny request.")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
	}

	/**
	 * action supplies the dialog title and the verb in its message. type is passed through to
	 * setAcceptAndDeny, and nothing is sent unless the user confirms.
	 */
	private void confirmationDialog(String action, String type) {
		new AlertDialog.Builder(requireActivity())
		.setTitle(action)
		.setMessage("Are you sure you want to " + action + " this proposal?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setAcceptAndDeny(type);
			}
		})
		.setNegativeButton(android.R.string.no, null)
		.show();
	}

	private void setAcceptAndDeny(String action) {
		// Builds a comma-separated list of client ids. For example, checked rows with ids 12 and
		// 15 give "12,15", and an empty selection gives "".
		String list = "";
		// Streams need API 24 (N). Older devices use the loop instead, which puts a comma before
		// every id after the first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			list = mSelectList.stream().map(dtd -> String.valueOf(dtd.getClient_id())).collect(Collectors.joining(","));
		} else {
			for (DoctorToDo dtd : mSelectList) {
				list = list.equals("") ? dtd.getClient_id() : list + "," + dtd.getClient_id();
			}
		}
		Log.w("setAcceptAndDeny ", "" + list);
		String url = LoginActivity.BaseUrl + "mobileapp/updateInchargeApprovalRequest/format/json";
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("dbname", dbname));
		params.add(new BasicNameValuePair("incharge_id", list));
		params.add(new BasicNameValuePair("action", action));
		// The update is sent under the employee id read with the key empID, while the fetch sent
		// supervised_emp.
		params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
		params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		Log.w("TAG", "AcceptDeny: " + url + " " + params);
		// Flag 200 sends the reply to the update case in OnTaskComplete.
		AsyncCalls task = new AsyncCalls(params, url, getActivity(), this, 200);
		task.execute();
	}

	@Override
	public void OnTaskComplete(String output, int flag) {
		Log.w("response", output);
		// A reply that arrives after the screen is gone has no context to show it in.
		if (!isAdded()) return;
		switch (flag) {
		case 100:
			try {
				JSONObject responseObj = new JSONObject(output);
				// numResults is compared as text. A count of "0" takes the empty-state branch and
				// the results array is never read.
				if (!responseObj.getString("numResults").equalsIgnoreCase("0")) {
					mList = new ArrayList<>();
					JSONArray resultArray = responseObj.getJSONArray("results");
					for (int i = 0; i < resultArray.length(); i++) {
						// Every field is read with getString, so a missing key throws
						// JSONException. The catch below then shows the empty state instead of a
						// partial list.
						JSONObject obj = resultArray.getJSONObject(i);
						String incharge_emp_id = obj.getString("id");
						String emp_id =  obj.getString("id");
						String incharge_Name =  obj.getString("name");
						String incharge_Zone =   obj.getString("zone");
						String is_active =    obj.getString("is_active");
						String incharge_City =  obj.getString("city");
						String emp_assigned =     obj.getString("emp_assigned");
						String doc_type =  obj.getString("incharge_type");
						String doc_type_id =    obj.getString("incharge_type_id");
						String empName =    obj.getString("empname");
						// The loop index i is stored as the third constructor value, so each row
						// keeps its position in this response.
						DoctorToDo dtd = new DoctorToDo("",incharge_Name,String.valueOf(i),incharge_Zone,"",emp_id,"",incharge_emp_id,is_active,incharge_City,emp_assigned,doc_type,doc_type_id,"","",0,"",1,0,"0",-1);
						dtd.setEmpName(empName);
						mList.add(dtd);
					}
					if (mList.size() > 0) {
						// A new adapter is made on every load, so any earlier selection is dropped
						// along with the old adapter. The row listener shows the request's name,
						// type, zone, city and creator in a dialog.
						adapter = new AdditionHospitalRequestAdapter(requireContext(), mList, new AdditionHospitalRequestAdapter.OnHospitalClickListener() {
							@Override
							public void onClick(DoctorToDo dtd) {
								String dName = "Name : "+ dtd.getName() +  "\n";
								String dType = "Hospital Type : "+ dtd.getDoc_type() +  "\n";
								String Dzone = "Zone : "+ dtd.getZone_Name() +  "\n";
								String city= "City : "+ dtd.getCity() +  "\n";
								String addedBy = "Added by : "+ dtd.getEmpName();
								new AlertDialog.Builder(requireActivity())
								.setTitle(dtd.getName())
								.setIcon(R.drawable.ic_doctor)
								.setMessage(dName + dType + Dzone + city + addedBy)
								.setPositiveButton("Ok" , new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) { }
								}).show();
							}
						});
						recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
						recyclerView.setAdapter(adapter);
						// Resetting selectAllItem and the header icon keeps them in step with the
						// new adapter, which starts with nothing selected.
						selectAllItem = false;
						selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
						noDataFound.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						allSelectLayout.setVisibility(View.VISIBLE);
						acceptBtn.setVisibility(View.VISIBLE);
						denyBtn.setVisibility(View.VISIBLE);
					} else {
						recyclerView.setVisibility(View.GONE);
						noDataFound.setVisibility(View.VISIBLE);
						allSelectLayout.setVisibility(View.GONE);
						acceptBtn.setVisibility(View.GONE);
						denyBtn.setVisibility(View.GONE);
					}
				} else {
					recyclerView.setVisibility(View.GONE);
					noDataFound.setVisibility(View.VISIBLE);
					allSelectLayout.setVisibility(View.GONE);
					acceptBtn.setVisibility(View.GONE);
					denyBtn.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				recyclerView.setVisibility(View.GONE);
				noDataFound.setVisibility(View.VISIBLE);
				allSelectLayout.setVisibility(View.GONE);
				acceptBtn.setVisibility(View.GONE);
				denyBtn.setVisibility(View.GONE);
			}
			break;

		case 200:
			try {
				JSONObject jsonObject = new JSONObject(output);
				// On success the list is fetched again, which rebuilds the adapter and clears the
				// selection. Any other status, or a reply that cannot be parsed, shows a generic
				// toast.
				if (jsonObject.getString("status").equalsIgnoreCase("True")) {
					getHospitalApprovalRequest();
				} else {
					Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
