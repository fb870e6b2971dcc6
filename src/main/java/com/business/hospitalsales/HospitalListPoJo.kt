/*
 * Gson model of a response with a count and Results rows, where results starts empty.
 */
package com.business.hospitalsales

import com.google.gson.annotations.SerializedName

data class HospitalListPoJo (@SerializedName("num") var num : Int? = null,
                             @SerializedName("results") var results : ArrayList<Results> = arrayListOf())
