/*
 * Holds the display fields of one day in a tour plan preview, filled by PreviewTourPlan from a
 * JSON row and read by PreviewTourPlanAdapter.
 */
package com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan;

public class PreviewPogo {
    /**
     * Date and City start null, but every object PreviewTourPlan adds to its list has both set,
     * since a missing visit_date or city throws before the add.
     */
    String Date, City;
    /**
     * The optional fields default to "", which the adapter treats as absent and hides the matching
     * line, so an unset field shows nothing rather than null.
     */
    String work_agenda_name = "", camp_name = "", beat_name = "", deviation = "", deviation_reason = "";
    String emp_names = "", client_names = "";

    public String getEmp_names() {
        return emp_names;
    }

    public void setEmp_names(String emp_names) {
        this.emp_names = emp_names;
    }

    public String getClient_names() {
        return client_names;
    }

    public void setClient_names(String client_names) {
        this.client_names = client_names;
    }

    public String getDeviation_reason() {
        return deviation_reason;
    }

    public void setDeviation_reason(String deviation_reason) {
        this.deviation_reason = deviation_reason;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getWork_agenda_name() {
        return work_agenda_name;
    }

    public void setWork_agenda_name(String work_agenda_name) {
        this.work_agenda_name = work_agenda_name;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public String getBeat_name() {
        return beat_name;
    }

    public void setBeat_name(String beat_name) {
        this.beat_name = beat_name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }
}
