/*
 * Models a JSON reply that Gson parses into a result count and a list of Results items.
 */
package com.belnonia.sampleflow

import com.google.gson.annotations.SerializedName

data class ProductPoJo(
    @SerializedName("numResults")
    var numResults: Int? = null,
    @SerializedName("results")
    var results: ArrayList<Results> = arrayListOf()
)
