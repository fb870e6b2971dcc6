/*
 * Holds a Gson-mapped response made of an optional result count and a list of product entries.
 */
package com.belnonia.sampleflow

import com.google.gson.annotations.SerializedName

data class SamplePoJoMain (
              @SerializedName("numResults") var numResults: Int? = null,
              @SerializedName("results") var results: ArrayList<SampleProductPojo> = arrayListOf()

)
