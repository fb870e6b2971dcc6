/*
 * Holds one activity record, mapped by Gson from snake_case JSON keys, and lets it pass between
 * Android components as a Parcelable. writeToParcel writes the seventeen strings and then the
 * editable flag as an Int. The Parcel constructor reads them back in that same order. CREATOR is
 * what the platform calls to rebuild an instance through that constructor, so the write and read
 * sequences must always change together.
 */
package com.belnonia.eventgeneration

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so an instance can be built empty and filled field by
 * field; only isEditable is non-nullable, defaulting to 0.
 */
data class Event(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("activity_id")
    var activityId: String? = null,
    @SerializedName("activity_type")
    var activityType: String? = null,
    @SerializedName("activity_others")
    var activityOthers: String? = null,
    @SerializedName("empid")
    var empid: String? = null,
    @SerializedName("quantity")
    var quantity: String? = null,
    @SerializedName("date_of_execution")
    var dateOfExecution: String? = null,
    @SerializedName("channel_type")
    var channelType: String? = null,
    @SerializedName("zone_name")
    var zoneName: String? = null,
    @SerializedName("zone_id")
    var zoneId: String? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("branch_name")
    var branchName: String? = null,
    @SerializedName("branch_no")
    var branchNo: String? = null,
    @SerializedName("remark")
    var remark: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("datetime_created")
    var datetimeCreated: String? = null,
    @SerializedName("status_string")
    var statusString: String? = null,
    @SerializedName("is_editable")
    var isEditable: Int = 0
) : Parcelable {
    /**
     * Parcel reads are positional: each readString takes the value from the writeString at the
     * same position in writeToParcel, so reordering either side shifts values into the wrong
     * fields. A null written string reads back as null.
     */
    constructor(parcel: Parcel) : this(
            id = parcel.readString(),
            activityId = parcel.readString(),
            activityType = parcel.readString(),
            activityOthers = parcel.readString(),
            empid = parcel.readString(),
            quantity = parcel.readString(),
            dateOfExecution = parcel.readString(),
            channelType = parcel.readString(),
            zoneName = parcel.readString(),
            zoneId = parcel.readString(),
            city = parcel.readString(),
            branchName = parcel.readString(),
            branchNo = parcel.readString(),
            remark = parcel.readString(),
            status = parcel.readString(),
            datetimeCreated = parcel.readString(),
            statusString = parcel.readString(),
            isEditable = parcel.readInt()
    ) {
    }

    /**
     * This order defines the parcel layout; isEditable goes last so it lines up with the final
     * readInt in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(activityId)
        parcel.writeString(activityType)
        parcel.writeString(activityOthers)
        parcel.writeString(empid)
        parcel.writeString(quantity)
        parcel.writeString(dateOfExecution)
        parcel.writeString(channelType)
        parcel.writeString(zoneName)
        parcel.writeString(zoneId)
        parcel.writeString(city)
        parcel.writeString(branchName)
        parcel.writeString(branchNo)
        parcel.writeString(remark)
        parcel.writeString(status)
        parcel.writeString(datetimeCreated)
        parcel.writeString(statusString)
        parcel.writeInt(isEditable)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable contract requires a static field named CREATOR; createFromParcel hands the
     * parcel to the secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
