/*
 * Data holder for one attachment, with its path, id and Uri. Parceling writes only imagePath and
 * then id, and the Parcel constructor reads them back in that same order, so any new field has to
 * be added to both places in step.
 */
package com.PelvoLor;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StockImagePoJo implements Parcelable {
    String imagePath;
    int id;

    /**
     * Not written to the Parcel, so after a parcel round trip this is null.
     */
    Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public StockImagePoJo() {
    }

    /**
     * The reads must stay in the same order as in writeToParcel: string first, then int.
     */
    protected StockImagePoJo(Parcel in) {
        imagePath = in.readString();
        id = in.readInt();
    }

    public static final Creator<StockImagePoJo> CREATOR = new Creator<StockImagePoJo>() {
        @Override
        public StockImagePoJo createFromParcel(Parcel in) {
            return new StockImagePoJo(in);
        }

        @Override
        public StockImagePoJo[] newArray(int size) {
            return new StockImagePoJo[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imagePath);
        parcel.writeInt(id);
    }
}
