/*
 * Pairs an activity type id with its name; toString shows the name, or "NA" when it is null.
 */
package com.belnonia.eventgeneration

import com.google.gson.annotations.SerializedName

data class Results(
    @SerializedName("id") var id: String? = null,
    @SerializedName("activity_type") var activityType: String? = null
) {
    override fun toString(): String {
        return activityType?: "NA"
    }
}
