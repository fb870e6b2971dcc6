/*
 * Wraps a list response of activity types: a result count plus the Results under "results".
 */
package com.belnonia.eventgeneration

import com.google.gson.annotations.SerializedName

data class EventTypesKt(
    @SerializedName("numResults")
    var numResults: Int? = null,
    @SerializedName("results")
    var results: ArrayList<Results> = ArrayList()
)
