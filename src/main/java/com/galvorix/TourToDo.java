/*
 * Holds one tour plan entry as plain strings and lets Android pass it between components through a
 * Parcel. Callers fill it either with the no-argument constructor plus setters, or with the six-
 * or ten-argument constructors, which leave the remaining fields at their initial values.
 * writeToParcel flattens all 21 fields in a fixed order, and CREATOR rebuilds an object through
 * the Parcel constructor, which reads them back in that same order. The two sides share nothing
 * but that order, so their lists must always change together.
 */
package com.galvorix;

import android.os.Parcel;
import android.os.Parcelable;

public class TourToDo implements Parcelable {

    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly without going through the setters.
     */
    String city;
    String visit_date;
    String date_created;
    String deviation;
    String is_approved;
    String zone;

    /**
     * Each ids field is a single string that the class never splits or checks, so any list format
     * is whatever the caller stores.
     */
    String client_ids;
    String deviated_client_ids;
    String deviated_client_reason;

    String other_reason;
    String accompanieby_empids;
    String beat_ids;

    String beat_names;
    /**
     * The agenda, camp and planningData fields start as "0" or "" rather than null, so a new
     * object returns non-null values for them even when no setter ran. All other fields stay null
     * until they are set.
     */
    String work_agenda_id= "0";
    String work_agenda_name= "";
    String camp_id= "0";
    String camp_name= "";
    String firm_ids;
    String deviated_firm_ids;
    String firm_names;
    String planningData= "";


    public String getPlanningData() {
        return planningData;
    }

    public void setPlanningData(String planningData) {
        this.planningData = planningData;
    }

    public String getIs_approved() {
        return is_approved;
    }

    public void setIs_approved(String is_approved) {
        this.is_approved = is_approved;
    }

    public String getOther_reason() {
        return other_reason;
    }

    public void setOther_reason(String other_reason) {
        this.other_reason = other_reason;
    }

    public String getFirm_ids() {
        return firm_ids;
    }

    public void setFirm_ids(String firm_ids) {
        this.firm_ids = firm_ids;
    }

    public String getDeviated_firm_ids() {
        return deviated_firm_ids;
    }

    public void setDeviated_firm_ids(String deviated_firm_ids) {
        this.deviated_firm_ids = deviated_firm_ids;
    }

    public String getFirm_names() {
        return firm_names;
    }

    public void setFirm_names(String firm_names) {
        this.firm_names = firm_names;
    }

    public String getAccompanieby_empids() {
        return accompanieby_empids;
    }

    public void setAccompanieby_empids(String accompanieby_empids) {
        this.accompanieby_empids = accompanieby_empids;
    }

    public String getClient_ids() {
        return client_ids;
    }

    public void setClient_ids(String client_ids) {
        this.client_ids = client_ids;
    }

    public String getDeviated_client_ids() {
        return deviated_client_ids;
    }

    public void setDeviated_client_ids(String deviated_client_ids) {
        this.deviated_client_ids = deviated_client_ids;
    }

    public String getDeviated_client_reason() {
        return deviated_client_reason;
    }

    public void setDeviated_client_reason(String deviated_client_reason) {
        this.deviated_client_reason = deviated_client_reason;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    /**
     * Android uses this CREATOR to rebuild objects from a Parcel. createFromParcel delegates to
     * the protected Parcel constructor, while newArray only allocates an array of the given size
     * filled with nulls.
     */
    public static final Creator<TourToDo> CREATOR = new Creator<TourToDo>() {
        @Override
        public TourToDo createFromParcel(Parcel in) {
            return new TourToDo(in);
        }

        @Override
        public TourToDo[] newArray(int size) {
            return new TourToDo[size];
        }
    };

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getBeat_ids() {
        return beat_ids;
    }

    public void setBeat_ids(String beat_ids) {
        this.beat_ids = beat_ids;
    }

    public String getBeat_names() {
        return beat_names;
    }

    public void setBeat_names(String beat_names) {
        this.beat_names = beat_names;
    }

    public String getWork_agenda_id() {
        return work_agenda_id;
    }

    public void setWork_agenda_id(String work_agenda_id) {
        this.work_agenda_id = work_agenda_id;
    }

    public String getWork_agenda_name() {
        return work_agenda_name;
    }

    public void setWork_agenda_name(String work_agenda_name) {
        this.work_agenda_name = work_agenda_name;
    }

    public String getCamp_id() {
        return camp_id;
    }

    public void setCamp_id(String camp_id) {
        this.camp_id = camp_id;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public TourToDo() {

    }
    /**
     * Sets only the six header fields. Client, firm, beat and reason fields remain null, while the
     * agenda, camp and planningData fields keep their initial "0" or "" values.
     */
    public TourToDo(String city, String visit_date, String date_created, String deviation, String is_approved, String zone) {

        this.city = city;
        this.visit_date = visit_date;
        this.date_created = date_created;
        this.deviation = deviation;
        this.is_approved = is_approved;
        this.zone = zone;
    }


    /**
     * Sets the same six header fields plus the client and reason fields. Accompanying employee,
     * beat and firm fields stay null.
     */
    public TourToDo(String city, String visit_date, String date_created, String deviation, String is_approved, String zone,String client_ids,String deviated_client_ids,String deviated_client_reason,String other_reason) {
        this.city = city;
        this.visit_date = visit_date;
        this.date_created = date_created;
        this.deviation = deviation;
        this.is_approved = is_approved;
        this.zone = zone;
        this.client_ids = client_ids;
        this.deviated_client_ids = deviated_client_ids;
        this.deviated_client_reason = deviated_client_reason;
        this.other_reason = other_reason;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, because a Parcel holds no
     * field names. If the read for work_agenda_id were dropped, work_agenda_name would receive the
     * agenda id and every later field would be off by one. readString returns whatever was
     * written, so a null written for work_agenda_id comes back as null and replaces the "0"
     * default.
     */
    protected TourToDo(Parcel in) {
        city = in.readString();
        visit_date = in.readString();
        date_created = in.readString();
        deviation = in.readString();
        is_approved = in.readString();
        zone = in.readString();
        client_ids = in.readString();
        deviated_client_ids = in.readString();
        deviated_client_reason = in.readString();
        other_reason = in.readString();
        accompanieby_empids = in.readString();
        beat_ids = in.readString();
        beat_names = in.readString();
        work_agenda_id = in.readString();
        work_agenda_name = in.readString();
        camp_id = in.readString();
        camp_name = in.readString();
        firm_ids = in.readString();
        deviated_firm_ids = in.readString();
        firm_names = in.readString();
        planningData = in.readString();
    }

    /**
     * Returns 0 because only strings are written, so the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 21 fields in declaration order, which the Parcel constructor mirrors read for
     * read. The flags argument is unused because plain strings need no special handling. A new
     * field must be written here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(visit_date);
        dest.writeString(date_created);
        dest.writeString(deviation);
        dest.writeString(is_approved);
        dest.writeString(zone);
        dest.writeString(client_ids);
        dest.writeString(deviated_client_ids);
        dest.writeString(deviated_client_reason);
        dest.writeString(other_reason);
        dest.writeString(accompanieby_empids);
        dest.writeString(beat_ids);
        dest.writeString(beat_names);
        dest.writeString(work_agenda_id);
        dest.writeString(work_agenda_name);
        dest.writeString(camp_id);
        dest.writeString(camp_name);
        dest.writeString(firm_ids);
        dest.writeString(deviated_firm_ids);
        dest.writeString(firm_names);
        dest.writeString(planningData);
    }
}
