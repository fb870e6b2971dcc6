/*
 * Holds one drug entry and can move between components as a Parcelable. It carries names and
 * codes, stock and quantity figures kept as strings, prices and tax as floats, scheme details and
 * weights. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel holds no field names, only a stream of values. Nullable Float fields travel as
 * a presence byte followed, when present, by the value. The public constructor fills most fields,
 * while the stock and value strings, tax_amount, finalPrice, rate_without_tax, specialRate and
 * groupId keep their defaults there.
 */
package com.PelvoLor;

import android.os.Parcel;
import android.os.Parcelable;

public class drugTodo implements Parcelable {


    /**
     * Null is allowed and is written to a parcel as a lone 0 byte.
     */
    public void setRate(Float rate) {
        this.rate = rate;
    }

    /**
     * Reads values back in the exact order writeToParcel writes them. Adding, removing or moving a
     * field on one side alone shifts every later read onto the wrong value.
     */
    protected drugTodo(Parcel in) {
        drugName = in.readString();
        drug_code = in.readString();
        drug_id = in.readString();
        closing_stock = in.readString();
        opening_stock = in.readString();
        remaining_stock = in.readString();
        open_value = in.readString();
        close_value = in.readString();
        remain_value = in.readString();
        qty = in.readString();
        total = in.readString();
        // A 0 byte means null and no float follows, and any other byte means a float follows. For
        // example, mrp 12.5 reads as byte 1 then 12.5, while a null mrp reads only byte 0.
        if (in.readByte() == 0) {
            mrp = null;
        } else {
            mrp = in.readFloat();
        }
        if (in.readByte() == 0) {
            rate = null;
        } else {
            rate = in.readFloat();
        }
        if (in.readByte() == 0) {
            tax_slab = null;
        } else {
            tax_slab = in.readFloat();
        }
        if (in.readByte() == 0) {
            tax_amount = null;
        } else {
            tax_amount = in.readFloat();
        }
        packaging = in.readString();
        shemeName = in.readString();
        schemeId = in.readString();
        schemeQty = in.readString();
        freeItem = in.readString();
        // Primitives carry no presence byte, so they are read directly.
        free_quantity = in.readInt();
        total_quantity = in.readInt();
        additional_discount = in.readFloat();
        scheme_discount = in.readFloat();
        // Any nonzero byte becomes true, matching the 1 or 0 that was written.
        isEdit = in.readByte() != 0;
        actual_index = in.readInt();
        total_weight = in.readDouble();
        base_unit_value = in.readDouble();
        percentage = in.readInt();
        // initial_rate uses the same presence byte as the four Floats above, though it sits later
        // in the stream.
        if (in.readByte() == 0) {
            initial_rate = null;
        } else {
            initial_rate = in.readFloat();
        }
        finalPrice = in.readFloat();
        rate_without_tax = in.readFloat();
        specialRate = in.readString();
        groupId = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild objects from a Parcel,
     * including lists passed through Intents. newArray gives an empty typed array of the requested
     * size.
     */
    public static final Creator<drugTodo> CREATOR = new Creator<drugTodo>() {
        @Override
        public drugTodo createFromParcel(Parcel in) {
            return new drugTodo(in);
        }

        @Override
        public drugTodo[] newArray(int size) {
            return new drugTodo[size];
        }
    };

    /**
     * These fields are package-private, so classes in this package can set them directly. The
     * stock and value strings have no setters in this class and are filled here only by the Parcel
     * constructor.
     */
    String closing_stock, opening_stock, remaining_stock, packaging, drug_code, shemeName, schemeId, schemeQty,
            freeItem, open_value, close_value, remain_value;
    float additional_discount;
    float scheme_discount;
    int free_quantity;
    int total_quantity, actual_index;
    String drugName, drug_id, qty, total;
    boolean isEdit;
    /**
     * Boxed Floats let null stand for no value, and each is guarded by a presence byte when
     * parceled.
     */
    Float tax_amount, tax_slab;
    Float mrp, rate, initial_rate;
    /**
     * Defaults to an empty string rather than null, so the getter returns an empty string until a
     * value is set.
     */
    String specialRate = "";
    int percentage;
    double total_weight;
    double base_unit_value;
    float finalPrice;
    String groupId = "";

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public double getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(double total_weight) {
        this.total_weight = total_weight;
    }

    public String getOpen_value() {
        return open_value;
    }

    public String getClose_value() {
        return close_value;
    }

    public String getRemain_value() {
        return remain_value;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public double getBase_unit_value() {
        return base_unit_value;
    }

    public void setBase_unit_value(double base_unit_value) {
        this.base_unit_value = base_unit_value;
    }

    public int getFree_quantity() {
        return free_quantity;
    }

    public void setFree_quantity(int free_quantity) {
        this.free_quantity = free_quantity;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public float getAdditional_discount() {
        return additional_discount;
    }

    public void setAdditional_discount(float additional_discount) {
        this.additional_discount = additional_discount;
    }

    public float getScheme_discount() {
        return scheme_discount;
    }

    public void setScheme_discount(float scheme_discount) {
        this.scheme_discount = scheme_discount;
    }

    public int getActual_index() {
        return actual_index;
    }

    public void setActual_index(int actual_index) {
        this.actual_index = actual_index;
    }


    public String getDrug_code() {
        return drug_code;
    }

    public void setShemeName(String shemeName) {
        this.shemeName = shemeName;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public void setSchemeQty(String schemeQty) {
        this.schemeQty = schemeQty;
    }

    public void setFreeItem(String freeItem) {
        this.freeItem = freeItem;
    }

    public String getShemeName() {
        return shemeName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public String getSchemeQty() {
        return schemeQty;
    }

    public String getFreeItem() {
        return freeItem;
    }

    public void setTax_slab(Float tax_slab) {
        this.tax_slab = tax_slab;
    }

    public Float getTax_slab() {
        return tax_slab;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public Float getInitial_rate() {
        return initial_rate;
    }

    public void setInitial_rate(Float initial_rate) {
        this.initial_rate = initial_rate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getTotal() {
        return total;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * tax_slab arrives as a primitive float and is boxed, so objects built here never hold a null
     * tax_slab, though the other Float arguments may be null. Fields missing from the list, such
     * as tax_amount, finalPrice and the stock strings, keep their defaults of null, 0 or the empty
     * string.
     */
    public drugTodo(String drugName, String drug_id, Float mrp, Float rate, String packaging, boolean isEdit, String qty,
                    String total, float tax_slab, String shemeName, String schemeId, String schemeQty, String freeItem,
                    String drug_code, int actual_index, int free_quantity, int total_quantity, float additional_discount,
                    float scheme_discount, double total_weight, double base_unit_value, int percentage, Float initial_rate) {

        this.drugName = drugName;
        this.drug_id = drug_id;
        this.mrp = mrp;
        this.rate = rate;
        this.packaging = packaging;
        this.isEdit = isEdit;
        this.qty = qty;
        this.total = total;
        this.tax_slab = tax_slab;
        this.shemeName = shemeName;
        this.schemeId = schemeId;
        this.schemeQty = schemeQty;
        this.freeItem = freeItem;
        this.drug_code = drug_code;
        this.actual_index = actual_index;
        this.additional_discount = additional_discount;
        this.free_quantity = free_quantity;
        this.scheme_discount = scheme_discount;
        this.total_quantity = total_quantity;
        this.total_weight = total_weight;
        this.base_unit_value = base_unit_value;
        this.percentage = percentage;
        this.initial_rate = initial_rate;

    }

    public Float getMrp() {
        return mrp;
    }

    public Float getRate() {
        return rate;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getClosing_stock() {
        return closing_stock;
    }

    public String getOpening_stock() {
        return opening_stock;
    }

    public String getRemaining_stock() {
        return remaining_stock;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrug_id() {
        return drug_id;
    }

    public void setDrug_id(String drug_id) {
        this.drug_id = drug_id;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Declared apart from the other fields but still parceled, between finalPrice and specialRate.
     */
    float rate_without_tax;

    public float getRate_without_tax() {
        return rate_without_tax;
    }

    public void setRate_without_tax(float rate_without_tax) {
        this.rate_without_tax = rate_without_tax;
    }

    public String getSpecialRate() {
        return specialRate;
    }

    public void setSpecialRate(String specialRate) {
        this.specialRate = specialRate;
    }

    public float getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(float finalPrice) {
        this.finalPrice = finalPrice;
    }

    @Override
    public int describeContents() {
        // Returning 0 means none of the written values are file descriptors.
        return 0;
    }

    /**
     * The stream holds eleven strings, four nullable Floats with presence bytes, five strings, two
     * ints, two floats, the isEdit byte, an int, two doubles, an int, the nullable initial_rate,
     * two floats and two strings, and the Parcel constructor mirrors this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(drugName);
        dest.writeString(drug_code);
        dest.writeString(drug_id);
        dest.writeString(closing_stock);
        dest.writeString(opening_stock);
        dest.writeString(remaining_stock);
        dest.writeString(open_value);
        dest.writeString(close_value);
        dest.writeString(remain_value);
        dest.writeString(qty);
        dest.writeString(total);
        // Writes 1 then the value, or a lone 0 for null, so the reader knows whether to read a
        // float. Passing a null Float straight to writeFloat would throw on unboxing.
        if (mrp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(mrp);
        }
        if (rate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(rate);
        }
        if (tax_slab == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(tax_slab);
        }
        if (tax_amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(tax_amount);
        }
        dest.writeString(packaging);
        dest.writeString(shemeName);
        dest.writeString(schemeId);
        dest.writeString(schemeQty);
        dest.writeString(freeItem);
        dest.writeInt(free_quantity);
        dest.writeInt(total_quantity);
        dest.writeFloat(additional_discount);
        dest.writeFloat(scheme_discount);
        // A boolean goes as one byte, 1 or 0.
        dest.writeByte((byte) (isEdit ? 1 : 0));
        dest.writeInt(actual_index);
        dest.writeDouble(total_weight);
        dest.writeDouble(base_unit_value);
        dest.writeInt(percentage);
        if (initial_rate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(initial_rate);
        }
        // These two are primitives, so no presence byte is needed.
        dest.writeFloat(finalPrice);
        dest.writeFloat(rate_without_tax);
        dest.writeString(specialRate);
        // groupId is the last value in the stream. A new field must be appended after it here and
        // read last in the Parcel constructor, or the reads before it shift.
        dest.writeString(groupId);

    }
}
