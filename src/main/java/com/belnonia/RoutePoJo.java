/*
 * Holds one travel route so it can be listed and passed between screens in a Parcel. The
 * constructor sets route_id, route, cities, fares and route_ciites. from_city, to_city, index and
 * distance start null or 0 and are set later through setters. writeToParcel and the Parcel
 * constructor use the same order, with the two ints written by writeInt.
 */
package com.belnonia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One travel route: id, route name, cities, fares, display text, from/to city, list index and distance.
 */
public class RoutePoJo implements Parcelable {

    private int route_id;
    private String route;
    private String cities;
    private String fares;
    private String route_ciites;
    private String from_city;
    private String to_city;
    private int index;
    private String distance;

    /**
     * from_city, to_city and distance start null and index starts 0 until their setters run.
     */
    public RoutePoJo(int route_id, String route, String cities, String fares, String route_ciites) {
        this.route_id = route_id;
        this.route = route;
        this.cities = cities;
        this.fares = fares;
        this.route_ciites = route_ciites;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two lines would shift every
     * later field.
     */
    protected RoutePoJo(Parcel in) {
        route_id = in.readInt();
        route = in.readString();
        cities = in.readString();
        fares = in.readString();
        route_ciites = in.readString();
        from_city = in.readString();
        to_city = in.readString();
        // index is the second int, read between to_city and distance as it is written.
        index = in.readInt();
        distance = in.readString();
    }

    public static final Creator<RoutePoJo> CREATOR = new Creator<RoutePoJo>() {
        @Override
        public RoutePoJo createFromParcel(Parcel in) {
            return new RoutePoJo(in);
        }

        @Override
        public RoutePoJo[] newArray(int size) {
            return new RoutePoJo[size];
        }
    };

    public int getRoute_id() {
        return route_id;
    }

    public String getCities() {
        return cities;
    }

    public String getRoute_ciites() {
        return route_ciites;
    }

    public String getFrom_city() {
        return from_city;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back, so a new field goes at the
        // same position in both.
        dest.writeInt(route_id);
        dest.writeString(route);
        dest.writeString(cities);
        dest.writeString(fares);
        dest.writeString(route_ciites);
        dest.writeString(from_city);
        dest.writeString(to_city);
        dest.writeInt(index);
        dest.writeString(distance);
    }
}
