/*
 * Holds a serialized name whose text form falls back to "NA" when null.
 */
package com.reports

import com.google.gson.annotations.SerializedName

data class Results(
    @SerializedName("name")
    var name: String? = null
) {
    override fun toString(): String {
        return name ?: "NA"
    }
}
