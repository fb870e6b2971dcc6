/*
 * Holds a typology id and its display name as a Parcelable value, so it can travel between Android
 * components inside an Intent or Bundle. The Parcel constructor reads the two strings back in the
 * same order that writeToParcel writes them.
 */
package com.belnonia.SampleCollections.drop.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class TypologyPojo implements Parcelable {

    String typologyId;
    String typologyName;

    public TypologyPojo(String typologyId, String typologyName) {
        this.typologyId = typologyId;
        this.typologyName = typologyName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping either side would
     * put the id into the name and the name into the id.
     */
    protected TypologyPojo(Parcel in) {
        typologyId = in.readString();
        typologyName = in.readString();
    }

    public static final Creator<TypologyPojo> CREATOR = new Creator<TypologyPojo>() {
        @Override
        public TypologyPojo createFromParcel(Parcel in) {
            return new TypologyPojo(in);
        }

        @Override
        public TypologyPojo[] newArray(int size) {
            return new TypologyPojo[size];
        }
    };

    public String getTypologyId() {
        return typologyId;
    }

    public void setTypologyId(String typologyId) {
        this.typologyId = typologyId;
    }

    public String getTypologyName() {
        return typologyName;
    }

    public void setTypologyName(String typologyName) {
        this.typologyName = typologyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typologyId);
        dest.writeString(typologyName);
    }

    @NonNull
    @Override
    public String toString() {
        // Returns only the name, so any view that renders this object through toString shows the
        // name and not the id.
        return typologyName;
    }
}
