/*
 * Shows the recorded feedback for one visit, chosen by the "id" intent extra, by reading that
 * visit's row from the Workoder_today table and building labelled sections in code under the lin
 * layout. onCreateView reads the id, and initView finds the fixed views and then calls feedData.
 * feedData parses the stored feedback JSON, groups its keys by answer, adds one section for each
 * of the "yes", "maybe" and "promote" answers, and ends with an accompanied-by line. feedDataNew
 * instead reads separate columns and hands each non-empty one to a set* method that adds its own
 * section. Both paths show a call reason in lesslay unless it was skipped, and turn accompanying
 * ids into names through getMrNameById.
 */
package com.belnonia.fragments;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Feedback_data extends Fragment{

    /**
     * Looked up in initView. lay is the container that every generated section is appended to, and
     * lesslay is only made visible once a reason that was not skipped is found.
     */
    TextView other_no,lesscallreason;
    /**
     * Visit id taken from the hosting activity's intent. It stays null when the intent has no
     * extras, and String.valueOf then turns it into the text "null" for the query.
     */
    String id;
    LinearLayout lay,lesslay;
    /**
     * Set only by the one-argument constructor. A fragment re-created by the framework goes
     * through the empty constructor, which leaves it at 0.
     */
    int color;
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this
     * constructor has to exist.
     */
    public Fragment_Feedback_data()
    {
        
    }
    public Fragment_Feedback_data(int color)
    {
		this.color=color;
    }
    /**
     * Inflates feedback_data without attaching it, because the container adds the returned view
     * itself. It reads the visit id before initView runs, since feedData queries by that id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.feedback_data, parent,false);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            id= extras.getString("id");
        }
		initView(v);
        return v;
    }
    private void initView(View v)
    {
		other_no = (TextView)v.findViewById(R.id.other_notes);
		lay = (LinearLayout)v.findViewById(R.id.lin);
		lesslay = (LinearLayout)v.findViewById(R.id.lesslay);
		lesscallreason = (TextView)v.findViewById(R.id.lesscallreason);

		feedData();
    }

    /**
     * Reads each feedback part from its own column instead of a single JSON blob. Every local
     * starts as "0", and "0" later means absent. Each part that holds content is passed to the
     * matching set* renderer, which appends it to lay.
     */
    private void feedDataNew() {

		String other_notes="0";
		String accompaniedby="0";
		String promotedDrug="0";
		String sampleReco="0";
		String prescribedItems="0";
		String campaignName="0";
		String objective="0";
		// IFNULL maps a null accompaniedby to 0, so "nobody" arrives as "0", the same as the
		// defaults above.
		String sql="SELECT other_notes,objective,campaign_name,feedback_data_promoted,feedback_data_sample,feedback_data_prescribed,less_reason,is_lessreason_skipped,IFNULL(accompaniedby,0) as acomp FROM Workoder_today wo WHERE wo.work_id =?";

        Resources res = getResources();
        // isTablet comes from a boolean resource, so configuration qualifiers decide it: the size
        // is 25 on tablets and 18 otherwise, and setTextSize reads it as scaled pixels.
        boolean isTablet = res.getBoolean(R.bool.isTablet);
        int textScale = 25;
        if(!isTablet)
        {
            textScale = 18;
        }

        DataBaseHelper db=new DataBaseHelper(getActivity());
        SQLiteDatabase database=db.getReadableDatabase();
        Cursor c1 = database.rawQuery(sql, new String[]{String.valueOf(id)});

        // Each matching row overwrites the locals, so with several rows for one work_id the last
        // row wins. With no rows every field keeps its "0" and only the accompanied line, showing
        // NA, is added.
        if (c1.moveToFirst()) {
            do {
                String less_reason,is_lessreason_skipped;
                try {

                     less_reason=c1.getString(c1.getColumnIndex("less_reason"));
                     is_lessreason_skipped=c1.getString(c1.getColumnIndex("is_lessreason_skipped"));
					 accompaniedby = c1.getString(c1.getColumnIndex("acomp"));
					campaignName = c1.getString(c1.getColumnIndex("campaign_name"));
                    // The reason is shown unless the skip flag is "1" in any case; a null flag
                    // counts as not skipped. An empty or null reason leaves lesslay as it was.
                    if(is_lessreason_skipped==null||!is_lessreason_skipped.equalsIgnoreCase("1"))
                    {
                        if(less_reason!=null&&!less_reason.equalsIgnoreCase(""))
                        {
                            lesscallreason.setText(less_reason);
                            lesslay.setVisibility(View.VISIBLE);
                        }
                    }

					promotedDrug=c1.getString(c1.getColumnIndex("feedback_data_promoted"));
					sampleReco = c1.getString(c1.getColumnIndex("feedback_data_sample"));
					prescribedItems= c1.getString(c1.getColumnIndex("feedback_data_prescribed"));
					objective = c1.getString(c1.getColumnIndex("objective"));
					other_notes = c1.getString(c1.getColumnIndex("other_notes"));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }while (c1.moveToNext());

        }

        c1.close();
        Log.d("OtherNotes ",other_notes+",,");

        // Here and in the checks below, null, empty and "0" all mean absent. Notes go into the
        // fixed view, while the other fields each add a section to lay in the order promoted,
        // objective, prescribed, sample, campaign.
        if(other_notes!=null&&!other_notes.equalsIgnoreCase("")&&!other_notes.equalsIgnoreCase("0"))
        {
            other_no.setText(""+other_notes);
        }

		if(promotedDrug!=null&&!promotedDrug.equalsIgnoreCase("")&&!promotedDrug.equalsIgnoreCase("0"))
		{
			setPromoted(promotedDrug);
		}
		if(objective!=null&&!objective.equalsIgnoreCase("")&&!objective.equalsIgnoreCase("0"))
		{
			setobjective(objective);
		}
		if(prescribedItems!=null&&!prescribedItems.equalsIgnoreCase("")&&!prescribedItems.equalsIgnoreCase("0"))
		{Log.d("presData",prescribedItems);
			setPrescribed(prescribedItems);
		}
		if(sampleReco!=null&&!sampleReco.equalsIgnoreCase("")&&!sampleReco.equalsIgnoreCase("0"))
		{
			setsample(sampleReco);
		}
		if(campaignName!=null&&!campaignName.equalsIgnoreCase("")&&!campaignName.equalsIgnoreCase("0"))
		{
			setcampaign_name(campaignName);
		}

		TextView accompaniedTitle = new TextView(getActivity());
		accompaniedTitle.setText(R.string.accompanied_by);
		accompaniedTitle.setTextSize(textScale);
		accompaniedTitle.setTextColor(getResources().getColor(R.color.light_grey_text));
		lay.addView(accompaniedTitle);
		TextView accompanied_by = new TextView(getActivity());
		// Null or "0" means nobody accompanied. Otherwise the comma-separated ids become names,
		// and a lookup that finds no name comes back as "0" and is shown as NA.
		if(accompaniedby!=null&&!accompaniedby.equalsIgnoreCase("0"))
		{
			accompaniedby = getMrNameById(accompaniedby,database);
		}
		else
		{
			accompaniedby="0";
		}
		if(!accompaniedby.equalsIgnoreCase("0"))
		{
			accompanied_by.setText(accompaniedby);
		}
		else
			accompanied_by.setText("NA");
		accompanied_by.setTextSize(textScale);
		lay.addView(accompanied_by);



	}

	/**
	 * Appends a vertical block to lay, with a grey "Campaign" heading above the raw value;
	 * setobjective builds the same shape.
	 */
	private void setcampaign_name(String campaignName) {

		Resources res = getResources();
		boolean isTablet = res.getBoolean(R.bool.isTablet);
		int textScale = 25;
		if(!isTablet)
		{
			textScale = 18;
		}


		LinearLayout promoLay = new LinearLayout(getActivity());
		promoLay.setOrientation(LinearLayout.VERTICAL);
		promoLay.setPadding(0,5,0,5);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		promoLay.setLayoutParams(ll);

		TextView text = new TextView(getActivity());
		text.setText("Campaign");
		text.setTextColor(getResources().getColor(R.color.light_grey_text));
		text.setPadding(0,2,2,2);
		text.setTextSize(textScale);

		promoLay.addView(text);
		TextView data = new TextView(getActivity());
		LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		data.setText(campaignName);
		data.setPadding(0,2,2,2);
		data.setTextSize(textScale);

		promoLay.addView(data);
		lay.addView(promoLay);

	}

	/**
	 * Same block layout as setcampaign_name, headed "Objective" and showing the text unchanged.
	 */
	private void setobjective(String objective) {
		Resources res = getResources();
		boolean isTablet = res.getBoolean(R.bool.isTablet);
		int textScale = 25;
		if(!isTablet)
		{
			textScale = 18;
		}


		LinearLayout promoLay = new LinearLayout(getActivity());
		promoLay.setOrientation(LinearLayout.VERTICAL);
		promoLay.setPadding(0,5,0,5);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		promoLay.setLayoutParams(ll);

		TextView text = new TextView(getActivity());
		text.setText("Objective");
		text.setTextColor(getResources().getColor(R.color.light_grey_text));
		text.setPadding(0,2,2,2);
		text.setTextSize(textScale);

		promoLay.addView(text);
		TextView data = new TextView(getActivity());
		LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		data.setText(objective);
		data.setPadding(0,2,2,2);
		data.setTextSize(textScale);

		promoLay.addView(data);
		lay.addView(promoLay);

	}

	/**
	 * Expects a JSON array whose first object holds a "sample" object, and writes one line per
	 * entry as key : value, so [{"sample":{"DrugA":"2"}}] shows "DrugA : 2". A parse failure or
	 * missing key is printed and swallowed. Because the block is attached to lay only after the
	 * loop, a failure adds nothing to the screen.
	 */
	private void setsample(String sampleGiven) {
		Resources res = getResources();
		boolean isTablet = res.getBoolean(R.bool.isTablet);
		int textScale = 25;
		if(!isTablet)
		{
			textScale = 18;
		}
		try
		{

			LinearLayout promoLay = new LinearLayout(getActivity());
			promoLay.setOrientation(LinearLayout.VERTICAL);
			promoLay.setPadding(0,5,0,5);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			promoLay.setLayoutParams(ll);

			TextView text = new TextView(getActivity());
			text.setText("Sample Given");
			text.setTextColor(getResources().getColor(R.color.light_grey_text));
			text.setPadding(0,2,2,2);
			text.setTextSize(textScale);

			promoLay.addView(text);
			org.json.JSONArray sampleArray = new org.json.JSONArray(sampleGiven);
			org.json.JSONObject sampleObject = sampleArray.getJSONObject(0);
			org.json.JSONObject temp= sampleObject.getJSONObject("sample");
			Iterator<String> iter = temp.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				TextView data = new TextView(getActivity());
				LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				data.setText(key+" : "+temp.getString(key));
				data.setPadding(0,2,2,2);
				data.setTextSize(textScale);
				promoLay.addView(data);

			}

			lay.addView(promoLay);



		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the "prescribed" object from the first array element and lists only its keys, one per
	 * line; the values are not shown. As in setsample, the block reaches lay only if parsing
	 * succeeds.
	 */
	private void setPrescribed(String prescriptionItems) {
		Resources res = getResources();
		boolean isTablet = res.getBoolean(R.bool.isTablet);
		int textScale = 25;
		if(!isTablet)
		{
			textScale = 18;
		}
		try
		{

			LinearLayout promoLay = new LinearLayout(getActivity());
			promoLay.setOrientation(LinearLayout.VERTICAL);
			promoLay.setPadding(0,5,0,5);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			promoLay.setLayoutParams(ll);

			TextView text = new TextView(getActivity());
			text.setText("Prescribed");
			text.setTextColor(getResources().getColor(R.color.light_grey_text));
			text.setPadding(0,2,2,2);
			text.setTextSize(textScale);

			promoLay.addView(text);
			org.json.JSONArray promoCode = new org.json.JSONArray(prescriptionItems);
			org.json.JSONObject temp = promoCode.getJSONObject(0);
			temp = temp.getJSONObject("prescribed");
			Log.d("prescribedDrug",temp.toString());
			Iterator<String> iter = temp.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				TextView data = new TextView(getActivity());
				LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				data.setText(key);
				data.setPadding(0,2,2,2);
				data.setTextSize(textScale);
				promoLay.addView(data);

			}

			lay.addView(promoLay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works like setPrescribed but reads the "promoted" object, so [{"promoted":{"DrugA":true}}]
	 * lists DrugA under a "Promoted" heading.
	 */
	private void setPromoted(String promotedValue) {
		Resources res = getResources();
		boolean isTablet = res.getBoolean(R.bool.isTablet);
		int textScale = 25;
		if(!isTablet)
		{
			textScale = 18;
		}
		try{

			LinearLayout promoLay = new LinearLayout(getActivity());
			promoLay.setOrientation(LinearLayout.VERTICAL);
			promoLay.setPadding(0,5,0,5);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			promoLay.setLayoutParams(ll);

			TextView text = new TextView(getActivity());
			text.setText("Promoted");
			text.setTextColor(getResources().getColor(R.color.light_grey_text));
			text.setPadding(0,2,2,2);
			text.setTextSize(textScale);

			promoLay.addView(text);
			org.json.JSONArray promoCode = new org.json.JSONArray(promotedValue);
			org.json.JSONObject temp = promoCode.getJSONObject(0);
			temp = temp.getJSONObject("promoted");
			Log.d("promotedDrug",temp.toString());
			Iterator<String> iter = temp.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				TextView data = new TextView(getActivity());
				LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				data.setText(key);
				data.setPadding(0,2,2,2);
				data.setTextSize(textScale);
				promoLay.addView(data);

			}

			lay.addView(promoLay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds the screen from the feddback_json column, a JSON array whose first object maps each
	 * item to an answer. The method either renders the sections and returns early from inside the
	 * found-rows branch, or falls through to the no-data toast.
	 */
	void feedData(){
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.isTablet);
        int textScale = 25;
        if(!isTablet)
        {
            textScale = 18;
        }
     
     Cursor c1;
     HashMap< String,String> hm=new HashMap<String, String>();
     DataBaseHelper db=new DataBaseHelper(getActivity());
     SQLiteDatabase database=db.getReadableDatabase();
     String sql="SELECT feddback_json,less_reason,is_lessreason_skipped,IFNULL(accompaniedby,0) as acomp FROM Workoder_today wo WHERE wo.work_id =?";
     String accompaniedby="0";
     c1 = database.rawQuery(sql, new String[]{String.valueOf(id)});
     JSONObject obj = null;
     if (c1.moveToFirst()) {
    	 do {
    	 // Only the first object of the array is used. A null column or bad JSON throws, is
    	 // printed, and also skips that row's less-reason and accompaniedby handling, because that
    	 // code sits inside the same try.
    	 String jsonData=c1.getString(c1.getColumnIndex("feddback_json"));
    	 try
    	 {
 		 obj = (new JSONArray(jsonData.trim())).getJSONObject(0);
 		 String less_reason,is_lessreason_skipped;
            try {

                less_reason=c1.getString(c1.getColumnIndex("less_reason"));
                is_lessreason_skipped=c1.getString(c1.getColumnIndex("is_lessreason_skipped"));
                 // Like obj, this is overwritten on every row that parses, so the last such row
                 // decides who is shown.
                 accompaniedby=c1.getString(c1.getColumnIndex("acomp"));
                if(is_lessreason_skipped==null||!is_lessreason_skipped.equalsIgnoreCase("1"))
                {
                    if(less_reason!=null&&!less_reason.equalsIgnoreCase(""))
                    {
                        lesscallreason.setText(less_reason);
                        lesslay.setVisibility(View.VISIBLE);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    	 }
    	 catch(Exception e)
    	 {
    		 e.printStackTrace();
    	 }
     }while (c1.moveToNext());
     // The cursor and database are closed and a fresh readable handle is opened, because
     // getMrNameById needs an open database to run its query.
     c1.close();
     database.close();
     database=db.getReadableDatabase();
     if(accompaniedby!=null&&!accompaniedby.equalsIgnoreCase("0"))
     {
         accompaniedby = getMrNameById(accompaniedby,database);
     }
     else
     {
         accompaniedby="0";
     }
     // Group the feedback keys by their answer value
     try
     {
     // If no row parsed, obj is still null; the resulting exception is caught here, so no answer
     // sections appear but the accompanied line still does. Example:
     // {"DrugA":"yes","DrugB":"yes","DrugC":"maybe"} gives hm
     // {"yes":"DrugA,DrugB","maybe":"DrugC"}.
     Iterator<String> iter = obj.keys();
     while (iter.hasNext()) {
         String key = iter.next();
         // The Other Notes entry also lands in hm, keyed by its text. It therefore becomes a
         // section only if that text is exactly one of the answer words matched below.
         if(key.equalsIgnoreCase("Other Notes"))
         {
        	 other_no.setText(""+obj.get(key).toString());
         }
         Log.d(obj.get(key).toString(),key);
         if(hm.containsKey(obj.get(key).toString()))
         {
                String fulldata=hm.get(obj.get(key).toString());
                fulldata=fulldata+","+key;
                hm.put(obj.get(key).toString(),fulldata);
         }
         else
         {
           	hm.put(obj.get(key).toString(),key);
         }
     }
     }
     catch(Exception e)
     {
    	 e.printStackTrace();
     }
     // HashMap keeps no fixed order, so the order of the sections on screen is not defined.
     Iterator it = hm.entrySet().iterator();
	    while (it.hasNext()) {
	        HashMap.Entry pair = (HashMap.Entry)it.next();
	         Log.d((String)pair.getKey(),(String)pair.getValue());
            // Only these three answers produce sections. "yes" is matched case-sensitively while
            // "maybe" and "promote" ignore case, so an answer of "Yes" is grouped but never shown.
            if(((String) pair.getKey()).equals("yes")||((String) pair.getKey()).equalsIgnoreCase("maybe")||((String) pair.getKey()).equalsIgnoreCase("promote"))
            {
                String head="";
                if(((String) pair.getKey()).equals("yes"))
                {
                    head = "Ready To Prescribe";
                }
                else if(((String) pair.getKey()).equalsIgnoreCase("maybe"))
                {
                    head = "Sample Given";
                }
                else if(((String) pair.getKey()).equalsIgnoreCase("promote"))
                {
                    head = "Promoted";
                }

                LinearLayout promoLay = new LinearLayout(getActivity());
                promoLay.setOrientation(LinearLayout.VERTICAL);
                promoLay.setPadding(0,5,0,5);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                promoLay.setLayoutParams(ll);

                TextView text = new TextView(getActivity());
                text.setText(head);
                text.setTextColor(getResources().getColor(R.color.light_grey_text));
                text.setPadding(0,2,2,2);
                text.setTextSize(textScale);

                promoLay.addView(text);

                // The comma-joined keys are shown one per line, so "DrugA,DrugB" becomes two
                // lines.
                String data_to_set=((String)pair.getValue()).replace(",","\n");

                TextView data = new TextView(getActivity());
                LinearLayout.LayoutParams   lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                data.setText(data_to_set);
                data.setPadding(0,2,2,2);
                data.setTextSize(textScale);

                promoLay.addView(data);

                lay.addView(promoLay);
            }
	    }

	    TextView accompanied_Heading = new TextView(getActivity());
	 accompanied_Heading.setText("Accopmpanied By");
	 accompanied_Heading.setTextSize(textScale);
	 accompanied_Heading.setTextColor(getResources().getColor(R.color.light_grey_text));
	 lay.addView(accompanied_Heading);

	 TextView accompanied_by = new TextView(getActivity());
	 // Both the lookup and the branch above use "0" for nobody, which is shown as NA.
	 if(!accompaniedby.equalsIgnoreCase("0"))
	 {
		 accompanied_by.setText(accompaniedby);
	 }
	 else
		 accompanied_by.setText("NA");
	 accompanied_by.setTextSize(textScale);
     lay.addView(accompanied_by);
     return;
     }
     // Reached only when the query matched no row, since the found-rows branch always returns.
     c1.close();
     database.close();
     Toast.makeText(getActivity(), "No data Available for that visit", Toast.LENGTH_SHORT).show();
   }
   /**
    * Takes a comma-separated id list, trims each id and binds it through its own ? placeholder, so
    * "12, 34" becomes IN(?,?) with "12" and "34". group_concat joins every matching username with
    * commas into one row and yields NULL when none match. A NULL or empty result is returned as
    * "0".
    */
   private String getMrNameById(String mr_emp_id,SQLiteDatabase database)
   {
       String mrname="0";
       String[] ids=mr_emp_id.split(",");
       StringBuilder placeholders=new StringBuilder();
       for(int i=0;i<ids.length;i++)
       {
           ids[i]=ids[i].trim();
           if(i>0)
           {
               placeholders.append(",");
           }
           placeholders.append("?");
       }
       String sql="SELECT group_concat(username) as uname FROM all_mrs where emp_id IN("+placeholders+")";
        Cursor cursor=database.rawQuery(sql,ids);
       if (cursor.moveToFirst()) {
           do {
               mrname = cursor.getString(cursor.getColumnIndex("uname"));

           } while (cursor.moveToNext());
       }
       cursor.close();
       if(mrname!=null&&!mrname.equalsIgnoreCase(""))
       {
           return mrname;
       }
       else
       {
           mrname="0";
           return mrname;
       }
   }

}
