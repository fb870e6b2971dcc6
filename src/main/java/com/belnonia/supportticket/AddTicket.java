/*
 * Lets the user raise a support ticket or view an existing one. onCreate reads the user's name,
 * email and phone from shared preferences and sets up the toolbar; when the isEdit extra is true
 * it locks the form and fetches the ticket so OnTaskComplete can fill it in. Tapping attach opens
 * a chooser whose result onActivityResult passes to onPhotosReturned, which records the file path
 * and adds a preview row. Submit validates the fields, then SubmitData uploads them with that
 * path. Both network calls report to OnTaskComplete, which dispatches on the response code.
 */
package com.belnonia.supportticket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.AsyncCallsImageUpload;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belnonia.DataBaseHelper;
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class AddTicket extends AppCompatActivity implements View.OnClickListener,
		ApiCallInterface {

	EditText editText_subj, query_text, editText_phone;
	TextView phonetxt;
	ImageView attach;
	LinearLayout lay_hr_under;
	com.adapter.AsyncCalls asyncCalls;
	/**
	 * Filled by getSessionData from preferences, except file_path, which holds the most recently
	 * picked attachment.
	 */
	String contactno, name, email_id, Db_name, emp_id, file_path;
	com.adapter.AsyncCallsImageUpload asyncCallsima;
	Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_ticket);
		// Runs before contactno is copied into the phone field below.
		getSessionData();
		setSupport();
		editText_subj = findViewById(R.id.editText_subj);
		query_text = findViewById(R.id.query_text);
		phonetxt = findViewById(R.id.textView);
		attach = findViewById(R.id.attach);
		lay_hr_under = findViewById(R.id.lay_hr_under);
		editText_phone = findViewById(R.id.editText_phone);
		submit = findViewById(R.id.submit);
		submit.setOnClickListener(this);
		attach.setOnClickListener(this);
		// getExtras must be non-null, so the launcher has to supply extras; isEdit reads as false
		// when it is missing from them.
		if (getIntent().getExtras().getBoolean("isEdit")) {
			// View mode: the form becomes read-only and cannot be submitted.
			submit.setVisibility(View.GONE);
			editText_subj.setEnabled(false);
			query_text.setEnabled(false);
			callApi(getIntent().getExtras().getInt("ticket_id"));
		}

		// The phone shows the stored contact number and is disabled, so the value sent is whatever
		// preferences held.
		editText_phone.setText("" + contactno);
		editText_phone.setEnabled(false);
	}

	/**
	 * Loads an existing ticket; the FETCHTICKETS code tags the reply so OnTaskComplete fills the
	 * subject and body.
	 */
	private void callApi(int tiketid) {
		String url = NativeCall.getSupportURL()
				+ "Ticket/fetchTicketInfo/format/json";
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("key",
				"YOUR_API_KEY"));
		nameValuePairList
				.add(new BasicNameValuePair("ticket_id", "" + tiketid));
		Log.d("fetchMyTicket", url + nameValuePairList.toString());
		asyncCalls = new AsyncCalls(nameValuePairList, url, this, this,
				ResponseCodes.FETCHTICKETS);
		// From HONEYCOMB on, AsyncTask.execute runs tasks one at a time; the thread pool executor
		// lets this call run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncCalls.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncCalls.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attach:
			// Photos taken with the camera are also copied into a public gallery folder.
			EasyImage.configuration(this).setImagesFolderName("Belnonia")
					.setCopyTakenPhotosToPublicGalleryAppFolder(true);
			// The chooser's result comes back through onActivityResult below.
			EasyImage.openChooserWithDocuments(this, "", 101);

			break;
		case R.id.submit:
			// Checks run in the order subject, phone, query, and only the first empty field is
			// reported; whitespace-only input counts as empty.
			if (editText_subj.getText().toString().trim().equalsIgnoreCase("")) {
				Helperfunctions.open_alert_dialog(this, "", "Please enter subject");
			} else if (editText_phone.getText().toString().trim()
					.equalsIgnoreCase("")) {
				// The phone field is prefilled and disabled, so this fires only when no contact
				// number was stored.
				Helperfunctions.open_alert_dialog(this, "", "Please enter phone number");
			} else if (query_text.getText().toString().trim()
					.equalsIgnoreCase("")) {
				Helperfunctions.open_alert_dialog(this, "", "Please enter query text");
			} else {
				SubmitData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ErrorOccured", "test");
		EasyImage.handleActivityResult(requestCode, resultCode, data, this,
				new DefaultCallback() {
					@Override
					public void onImagesPicked(List<File> imageFiles,
							EasyImage.ImageSource source, int type) {
						Toast.makeText(AddTicket.this,
								"Image Attached Successfully.",
								Toast.LENGTH_LONG).show();
						// Only the first returned file is used, even if several come back.
						onPhotosReturned(imageFiles.get(0).getAbsolutePath());

					}

					@Override
					public void onImagePickerError(Exception e,
							EasyImage.ImageSource source, int type) {
					}
				});
	}

	private void onPhotosReturned(String returnedPhotos) {
		// Each pick overwrites the path, so only the latest file is submitted, while every pick
		// appends another preview row.
		file_path = returnedPhotos;
		Log.d("ErrorOccured", "" + file_path);
		View view = getLayoutInflater().inflate(
				R.layout.invest_img_row_layout, null);
		final ImageView img = view.findViewById(R.id.img);
		final ProgressBar pbar = view.findViewById(R.id.pbar);
		// A file that cannot load as an image, such as a document, shows the pdf drawable through
		// error().
		Glide.with(this).load(returnedPhotos)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e,
								    Object model,
								    Target<Drawable> target,
						    boolean isFirstResource) {

						pbar.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						// Returning false lets Glide go on to place the error drawable or the
						// image into img; both callbacks only swap the spinner for the image view.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource,
							Object model, Target<Drawable> target,
							DataSource dataSource,
							boolean isFirstResource) {
						pbar.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						return false;
					}

				}).error(R.drawable.pdf).into(img);
		lay_hr_under.addView(view);

	}

	/**
	 * Posts name, email, phone, subject and message together with the attachment path to
	 * addTicket; the reply comes back tagged ADDTICKETS.
	 */
	private void SubmitData() {

		String url = NativeCall.getSupportURL()
				+ "Ticket/addTicket/format/json";
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("key",
				"YOUR_API_KEY"));
		nameValuePairList.add(new BasicNameValuePair("name", name));
		nameValuePairList.add(new BasicNameValuePair("email", email_id));
		nameValuePairList.add(new BasicNameValuePair("phone", ""
				+ editText_phone.getText().toString()));
		nameValuePairList.add(new BasicNameValuePair("subject", ""
				+ editText_subj.getText().toString()));
		nameValuePairList.add(new BasicNameValuePair("message", ""
				+ query_text.getText().toString()));

		Log.d("AddMyTicket", url + nameValuePairList.toString());
		// With no attachment, the literal "0" is passed in place of a path.
		if (file_path == null)
			file_path = "0";
		asyncCallsima = new com.adapter.AsyncCallsImageUpload(
				nameValuePairList, new JSONObject(), url, this, this,
				ResponseCodes.ADDTICKETS, file_path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncCallsima
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncCallsima.execute();
		}

	}

	@Override
	public void OnTaskComplete(String message, int responseCode) {
		Log.d("resMytickets", responseCode + " " + message);
		switch (responseCode) {
		case ResponseCodes.ADDTICKETS:

			try {
				JSONObject object = new JSONObject(message);
				// Any status other than success is shown to the user as the message text, exactly
				// as received.
				if (object.getString("status").equalsIgnoreCase("success")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle("");
					builder.setMessage(R.string.ticket_added_successfully);
					// The dialog cannot be cancelled, so the user must press OK, which is the only
					// path that sets result 105 and closes the screen.
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.ok_capital,
							(dialog, which) -> {
								dialog.cancel();
								// The calling screen can check for result code 105 to learn that a
								// ticket was created.
								setResult(105, new Intent());
								finish();
							});

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					Helperfunctions.open_alert_dialog(this, "", object.getString("status"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Helperfunctions.open_alert_dialog(this, "", "Something went wrong");
			}
			break;
		case ResponseCodes.FETCHTICKETS:
			try {
				JSONObject object = new JSONObject(message);
				// Only the first entry of data is shown; an empty array throws and shows the
				// generic error.
				JSONObject object2 = object.getJSONArray("data")
						.getJSONObject(0);
				// A format of "html" renders the body as styled text; any other format is shown as
				// raw text.
				if (object2.getString("format").equalsIgnoreCase("html")) {
					// The two-argument fromHtml exists from API 24 (N); older devices use the
					// single-argument form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// FROM_HTML_MODE_COMPACT
						query_text.setText(Html.fromHtml(
								object2.getString("body"),
								Html.FROM_HTML_MODE_COMPACT));
					} else {
						query_text.setText(Html.fromHtml(object2
								.getString("body")));
					}
				} else {
					query_text.setText("" + object2.getString("body"));
				}
				editText_subj.setText("" + object2.getString("title"));

			} catch (JSONException e) {
				e.printStackTrace();
				Helperfunctions.open_alert_dialog(this, "", "Something went wrong");
			}
			break;
		default:
			break;
		}

	}

	private void getSessionData() {
		SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		// Missing keys fall back to empty strings.
		emp_id = prefs.getString("empID", "");
		Db_name = prefs.getString("dbname", "");
		email_id = prefs.getString("Emailemp", "");
		name = prefs.getString("username", "");
		contactno = prefs.getString("contactno", "");
	}

	private void setSupport() {
		Toolbar mtoolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mtoolbar);
		TextView text = mtoolbar.findViewById(R.id.txt);
		// username can be null here, because this lookup defaults to null, unlike getSessionData.
		DataBaseHelper.setDateNameToToolbar(mtoolbar, getSharedPreferences(
				"MyPrefs", MODE_PRIVATE).getString("username", null));
		// Both branches set the same title; tablets only get a larger text size, in pixels, from
		// the dimen resource.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		text.setVisibility(View.VISIBLE);
		// check if it is a tablet or smartphone
		if (tabletSize) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.pop_up_header_text_size));
			text.setText("Support Tickets");
		} else {
			text.setText("Support Tickets");
		}
		// Clears the default title so only the custom txt view shows.
		setTitle("");
		ActionBar ab = getSupportActionBar();

		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so no other handler sees menu selections; only home
		// triggers an action.
		return true;
	}
}
