/*
 * Holds one product indication (its text, product id, indication id, a selection flag and a
 * quantity) and makes it `Parcelable` so lists of them can travel in an `Intent`. `writeToParcel`
 * and the `Parcel` constructor must read and write the five fields in the same order.
 */
package com.belnonia.fragments;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductIndicationPoJo implements Parcelable {

    String indication;
    int product_id;
    int indication_id;
    boolean isSelection;
    /**
     * Zero means "not chosen": `ProductIndication.onClick` drops entries whose quantity is 0.
     */
    int qty;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public ProductIndicationPoJo(){

    }

    /**
     * Field order must mirror `writeToParcel` exactly (string, int, int, byte, int), or values
     * shift into the wrong fields.
     */
    protected ProductIndicationPoJo(Parcel in) {
        indication = in.readString();
        product_id = in.readInt();
        indication_id = in.readInt();
        // The flag travels as a byte; 1 is written for true and any non-zero byte reads back as
        // true.
        isSelection = in.readByte() != 0;
        qty = in.readInt();
    }

    /**
     * Required by `Parcelable`; it is used when a list of these is read back out of an `Intent` or
     * `Bundle`.
     */
    public static final Creator<ProductIndicationPoJo> CREATOR = new Creator<ProductIndicationPoJo>() {
        @Override
        public ProductIndicationPoJo createFromParcel(Parcel in) {
            return new ProductIndicationPoJo(in);
        }

        @Override
        public ProductIndicationPoJo[] newArray(int size) {
            return new ProductIndicationPoJo[size];
        }
    };

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getIndication_id() {
        return indication_id;
    }

    public void setIndication_id(int indication_id) {
        this.indication_id = indication_id;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indication);
        dest.writeInt(product_id);
        dest.writeInt(indication_id);
        dest.writeByte((byte) (isSelection ? 1 : 0));
        dest.writeInt(qty);

    }
}
