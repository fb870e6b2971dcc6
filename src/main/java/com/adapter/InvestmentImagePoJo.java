/*
 * Holds one image record (a type, a file path, a local id, a server id and a sync flag) and
 * implements Parcelable so it can travel in an Intent or Bundle. writeToParcel writes two strings
 * and then three ints, and the Parcel constructor reads them back in that same order. CREATOR is
 * what the framework calls to rebuild instances and arrays from a parcel.
 */
package com.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestmentImagePoJo implements Parcelable {
    String type,path;
    int id,server_id,is_sync;

    /**
     * Reads must follow writeToParcel's order exactly: type, path, id, server_id, is_sync. A new
     * field has to be added at the same position in both places, or every later value is read into
     * the wrong field.
     */
    protected InvestmentImagePoJo(Parcel in) {
        type = in.readString();
        path = in.readString();
        id = in.readInt();
        server_id = in.readInt();
        is_sync = in.readInt();
    }

    public static final Creator<InvestmentImagePoJo> CREATOR = new Creator<InvestmentImagePoJo>() {
        @Override
        public InvestmentImagePoJo createFromParcel(Parcel in) {
            return new InvestmentImagePoJo(in);
        }

        @Override
        public InvestmentImagePoJo[] newArray(int size) {
            return new InvestmentImagePoJo[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public InvestmentImagePoJo(String type, String path, int id, int server_id, int is_sync) {
        this.type = type;
        this.path = path;
        this.id = id;
        this.server_id = server_id;
        this.is_sync = is_sync;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    /**
     * Returns 0 because the object holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(path);
        dest.writeInt(id);
        dest.writeInt(server_id);
        dest.writeInt(is_sync);
    }
}
