/*
 * Holds one department's feedback entry for a visit: names, objective, comments, follow-up date,
 * stage data, a visibility flag and a JSON array of product objects, which FeedbackProduct reads
 * through their "id" and "qty_given" keys. Only product_details and department_id cross a Parcel.
 * writeToParcel writes the array as a JSON string and then the id, and the Parcel constructor
 * reads them back in that same order. Every other field comes out of a Parcel at its Java default
 * (null, false or 0).
 */
package com.belnonia.inchargelotus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

public class DepartmentFeedbackPojo implements Parcelable {



    String department_name,objective,comments;

    String followupdate;
    String stage_name;
    boolean isVisible;
    int row_id;
    int  department_id,stage_id;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public DepartmentFeedbackPojo(){
    }

    /**
     * Reads must follow the write order in writeToParcel, string first and then int. If the string
     * does not parse as a JSON array, the stack trace is printed, product_details stays null and
     * department_id is still read.
     */
    protected DepartmentFeedbackPojo(Parcel in) {
        try {
            product_details = new JSONArray(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        department_id = in.readInt();
    }

    /**
     * Android uses this to rebuild the objects, for example for the list FeedbackProduct gets with
     * getParcelableArrayListExtra.
     */
    public static final Creator<DepartmentFeedbackPojo> CREATOR = new Creator<DepartmentFeedbackPojo>() {
        @Override
        public DepartmentFeedbackPojo createFromParcel(Parcel in) {
            return new DepartmentFeedbackPojo(in);
        }

        @Override
        public DepartmentFeedbackPojo[] newArray(int size) {
            return new DepartmentFeedbackPojo[size];
        }
    };

    public JSONArray getProduct_details() {
        return product_details;
    }

    public void setProduct_details(JSONArray product_details) {
        this.product_details = product_details;
    }

    JSONArray product_details;

    public int getSelected_position() {
        return selected_position;
    }

    public void setSelected_position(int selected_position) {
        this.selected_position = selected_position;
    }

    int selected_position;

    int stage_weight,unablatomeet;

    public int getStage_weight() {
        return stage_weight;
    }

    public void setStage_weight(int stage_weight) {
        this.stage_weight = stage_weight;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }



    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getFollowupdate() {
        return followupdate;
    }

    public void setFollowupdate(String followupdate) {
        this.followupdate = followupdate;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }


    public int getUnablatomeet() {
        return unablatomeet;
    }

    public void setUnablatomeet(int unablatomeet) {
        this.unablatomeet = unablatomeet;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {

        // product_details must be set before parceling, because toString is called on it; the
        // constructor parses this JSON string form back.
        parcel.writeString(product_details.toString());
        parcel.writeInt(department_id);
    }
}
