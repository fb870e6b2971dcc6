/*
 * Holds one JSON object that Gson decodes into Kotlin properties, matched by each @SerializedName
 * key rather than by the property name. For example, "tp_status" fills tourStatus, so a property
 * can be renamed safely, but editing a key string breaks that mapping. Every property is a mutable
 * var, and the data class bases equals, hashCode and copy on all of them.
 */
package com.belnonia.fragments

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that Gson can call. Any key missing from the JSON then keeps its default: null, or 0 for
 * isTourPlanBlocked. The visit counts arrive as Int, while the add, delete and approval counts
 * stay as String, so callers must parse those themselves.
 */
data class Data(
    @SerializedName("id") var id : String? = null,
    @SerializedName("empname") var empname : String? = null,
    @SerializedName("userid") var userid : String? = null,
    @SerializedName("empcode") var empcode : String? = null,
    @SerializedName("zones") var zones : String? = null,
    @SerializedName("zones_id") var zonesId : String? = null,
    @SerializedName("emp_designation") var empDesignation : String? = null,
    @SerializedName("nlatitude") var nlatitude : String? = null,
    @SerializedName("nlongitude") var nlongitude : String? = null,
    @SerializedName("activeemp") var activeemp: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("location") var location: String? = null,
    @SerializedName("location_type") var locationType: String? = null,
    @SerializedName("start_working") var startWorking: String? = null,
    @SerializedName("end_working") var endWorking: String? = null,
    @SerializedName("reason") var reason: String? = null,
    @SerializedName("doctor_close_visitCount") var doctorCloseVisitCount: Int? = null,
    @SerializedName("doctor_open_visitCount") var doctorOpenVisitCount: Int? = null,
    @SerializedName("firm_close_visitCount") var firmCloseVisitCount: Int? = null,
    @SerializedName("firm_open_visitCount") var firmOpenVisitCount: Int? = null,
    @SerializedName("inc_close_visitCount") var incCloseVisitCount: Int? = null,
    @SerializedName("inc_open_visitCount") var incOpenVisitCount: Int? = null,
    @SerializedName("doc_add_count") var docAddCount: String? = null,
    @SerializedName("deviation_approval") var deviationApproval: String? = null,
    @SerializedName("doc_del_count") var docDelCount: String? = null,
    @SerializedName("firm_add_count") var firmAddCount: String? = null,
    @SerializedName("firm_del_count") var firmDelCount: String? = null,
    @SerializedName("incharge_add_count") var inchargeAddCount: String? = null,
    @SerializedName("incharge_del_count") var inchargeDelCount: String? = null,
    @SerializedName("address_approval_count") var addressApprovalCount: String? = null,
    @SerializedName("is_startwork_lock") var isStartworkLock: String? = null,
    @SerializedName("tp_status") var tourStatus: String? = null,
    @SerializedName("is_tourplan_blocked") var isTourPlanBlocked: Int? = 0
)
