/*
 * Maps one JSON result entry onto Kotlin fields by the SerializedName keys; when the constructor
 * is called directly, empId defaults to 0 if not given.
 */
package com.belnonia.sampleflow

import com.google.gson.annotations.SerializedName

data class SampleProductPojo(
        @SerializedName("drug_id") val drugId:Int,
        @SerializedName("drug_name") val drugName: String,
        @SerializedName("quantity") val qty:Int,
        @SerializedName("status") val status:Int,
        @SerializedName("datetime_added") val dateAdded: String,
        @SerializedName("client_name") val clientName: String,
        @SerializedName("emp_id") val empId: Int=0
)
