/*
 * Gson model of a monthly hospital sales entry that maps snake_case JSON keys to camelCase names.
 * Every field, including the amount and dates, is a nullable String that callers must parse.
 */
package com.business.hospitalsales

import com.google.gson.annotations.SerializedName

data class HospitalSales (
    @SerializedName("id") var id : String? = null,
    @SerializedName("emp_id") var empId : String? = null,
    @SerializedName("month") var month : String? = null,
    @SerializedName("year") var year : String? = null,
    @SerializedName("hospital_id") var hospitalId : String? = null,
    @SerializedName("datetime_created") var datetimeCreated : String? = null,
    @SerializedName("amount") var amount : String? = null,
    @SerializedName("is_submitted") var isSubmitted : String? = null
)
