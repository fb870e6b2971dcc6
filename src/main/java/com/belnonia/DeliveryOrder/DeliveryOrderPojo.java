/*
 * Holds one order as 24 String fields, including ids, flags and the amount, so no conversion
 * happens here. Values arrive either through setters, as in the delivered tab, which fills every
 * field from a JSONObject, or through the @SerializedName keys that tell Gson which JSON names map
 * to which fields. Parcelable support lets an order travel inside a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the fields in the same sequence, because a
 * Parcel stores bare values with no names.
 */
package com.belnonia.DeliveryOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeliveryOrderPojo implements Parcelable {
    /**
     * The Java names carry an m prefix, so Gson needs these annotations to match the snake_case
     * JSON keys.
     */
    @SerializedName("name")
    private String mName;

    @SerializedName("id")
    private String mId;

    @SerializedName("melvero_id")
    private String mMelveroId;

    @SerializedName("mr_id")
    private String mMrId;

    @SerializedName("date")
    private String mDate;

    @SerializedName("type")
    private String mType;

    @SerializedName("customer_code")
    private String mCustomerCode;

    @SerializedName("institute_code")
    private String mInstituteCode;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("is_doctor")
    private String mIsDoctor;

    @SerializedName("associated_chemist_id")
    private String mAssociatedChemistId;

    @SerializedName("associated_chemist_name")
    private String mAssociatedChemistName;

    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("associated_melvero_id")
    private String mAssociatedMelveroId;

    @SerializedName("is_mobile")
    private String mIsMobile;

    @SerializedName("reject_remark")
    private String mRejectRemark;

    @SerializedName("remark")
    private String mRemark;

    @SerializedName("delivery_boy_id")
    private String mDeliveryBoyId;

    @SerializedName("delivery_boy_remark")
    private String mDeliveryBoyRemark;

    /**
     * firmType is the last annotated field in this run. The three fields below have no annotation,
     * so Gson would match them only by their Java names.
     */
    @SerializedName("firm_type")
    private String firmType;

    /**
     * The fragment fills orStatus, colorCode and orderAmount through their setters, reading
     * "or_status", "color_code" and "order_amount" from the JSON.
     */
    private String orStatus;

    private String colorCode;

    private String orderAmount;

    /**
     * The Java name starts with a capital letter, so the annotation alone supplies the JSON key
     * Gson uses. setOrderDetails bypasses it, and callers using the setter pick their own key.
     */
    @SerializedName("order_form_details")
    private String OrderDetails;

    /**
     * Plain accessors with no validation or copying: whatever is passed in, null included, is
     * stored and returned unchanged.
     */
    public String getFirmType() {
        return firmType;
    }

    public void setFirmType(String firmType) {
        this.firmType = firmType;
    }

    public String getOrStatus() {
        return orStatus;
    }

    public void setOrStatus(String orStatus) {
        this.orStatus = orStatus;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String app_id) {
        mAppId = app_id;
    }

    public String getAssociatedChemistId() {
        return mAssociatedChemistId;
    }

    public void setAssociatedChemistId(String associated_chemist_id) {
        mAssociatedChemistId = associated_chemist_id;
    }

    public String getAssociatedChemistName() {
        return mAssociatedChemistName;
    }

    public void setAssociatedChemistName(String associated_chemist_name) {
        mAssociatedChemistName = associated_chemist_name;
    }

    public String getAssociatedMelveroId() {
        return mAssociatedMelveroId;
    }

    public void setAssociatedMelveroId(String associated_melvero_id) {
        mAssociatedMelveroId = associated_melvero_id;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String customer_code) {
        mCustomerCode = customer_code;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDeliveryBoyId() {
        return mDeliveryBoyId;
    }

    public void setDeliveryBoyId(String delivery_boy_id) {
        mDeliveryBoyId = delivery_boy_id;
    }

    public String getDeliveryBoyRemark() {
        return mDeliveryBoyRemark;
    }

    public void setDeliveryBoyRemark(String delivery_boy_remark) {
        mDeliveryBoyRemark = delivery_boy_remark;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getInstituteCode() {
        return mInstituteCode;
    }

    public void setInstituteCode(String institute_code) {
        mInstituteCode = institute_code;
    }

    public String getIsDoctor() {
        return mIsDoctor;
    }

    public void setIsDoctor(String is_doctor) {
        mIsDoctor = is_doctor;
    }

    public String getIsMobile() {
        return mIsMobile;
    }

    public void setIsMobile(String is_mobile) {
        mIsMobile = is_mobile;
    }

    public String getMrId() {
        return mMrId;
    }

    public void setMrId(String mr_id) {
        mMrId = mr_id;
    }

    public String getRejectRemark() {
        return mRejectRemark;
    }

    public void setRejectRemark(String reject_remark) {
        mRejectRemark = reject_remark;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getMelveroId() {
        return mMelveroId;
    }

    public void setMelveroId(String melvero_id) {
        mMelveroId = melvero_id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getOrderDetails() {
        return OrderDetails;
    }

    public void setOrderDetails(String orderDetails) {
        OrderDetails = orderDetails;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mName);
        parcel.writeString(this.mAppId);
        parcel.writeString(this.mAssociatedChemistId);
        parcel.writeString(this.mAssociatedChemistName);
        parcel.writeString(this.mAssociatedMelveroId);
        parcel.writeString(this.mCustomerCode);
        parcel.writeString(this.mDate);
        parcel.writeString(this.mDeliveryBoyId);
        parcel.writeString(this.mDeliveryBoyRemark);
        parcel.writeString(this.mId);
        parcel.writeString(this.mInstituteCode);
        parcel.writeString(this.mIsDoctor);
        parcel.writeString(this.mIsMobile);
        parcel.writeString(this.mMrId);
        parcel.writeString(this.mRejectRemark);
        parcel.writeString(this.mRemark);
        parcel.writeString(this.mStatus);
        parcel.writeString(this.mMelveroId);
        parcel.writeString(this.mType);
        parcel.writeString(this.firmType);
        parcel.writeString(this.OrderDetails);
        parcel.writeString(this.orStatus);
        parcel.writeString(this.colorCode);
        parcel.writeString(this.orderAmount);
    }

    protected DeliveryOrderPojo(Parcel in) {
        // Reads in exactly the write order. A mismatch would not fail; it would silently put one
        // field's text into another.
        this.mName = in.readString();
        this.mAppId = in.readString();
        this.mAssociatedChemistId = in.readString();
        this.mAssociatedChemistName = in.readString();
        this.mAssociatedMelveroId = in.readString();
        this.mCustomerCode = in.readString();
        this.mDate = in.readString();
        this.mDeliveryBoyId = in.readString();
        this.mDeliveryBoyRemark = in.readString();
        this.mId = in.readString();
        this.mInstituteCode = in.readString();
        this.mIsDoctor = in.readString();
        this.mIsMobile = in.readString();
        this.mMrId = in.readString();
        this.mRejectRemark = in.readString();
        this.mRemark = in.readString();
        this.mStatus = in.readString();
        this.mMelveroId = in.readString();
        this.mType = in.readString();
        this.firmType = in.readString();
        this.OrderDetails = in.readString();
        this.orStatus = in.readString();
        this.colorCode = in.readString();
        this.orderAmount = in.readString();
    }

    /**
     * Leaves every field null until the setters run. The delivered fragment uses this constructor,
     * followed by one setter call per field.
     */
    public DeliveryOrderPojo() {
    }

    /**
     * Parcelable needs a static CREATOR field. Android looks it up by name to rebuild orders when
     * they are read back from a Parcel.
     */
    public static final Creator<DeliveryOrderPojo> CREATOR = new Creator<DeliveryOrderPojo>() {
        @Override
        public DeliveryOrderPojo createFromParcel(Parcel source) {
            return new DeliveryOrderPojo(source);
        }

        @Override
        public DeliveryOrderPojo[] newArray(int size) {
            // Returns an array of null slots of the requested size, for the framework to fill when
            // unpacking a list of orders.
            return new DeliveryOrderPojo[size];
        }
    };
}
