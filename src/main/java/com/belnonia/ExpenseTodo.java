/*
 * Holds one expense entry, mostly as strings, with approval, claim and route details, and carries
 * it between Android components as a Parcelable. The public constructor fills eighteen text
 * fields, while is_admin_approved, fileIds, the two TA route fields and the integer fields are set
 * through setters. writeToParcel and the protected Parcel constructor must agree on a fixed order
 * of twenty-two strings and two ints. expense_emp_id and isSelected are not part of that order, so
 * a rebuilt copy has them at 0 and false.
 */
package com.belnonia;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseTodo implements Parcelable {
    /**
     * Amounts, kilometres and approval states are kept as strings, so any arithmetic or comparison
     * on them needs parsing first; is_admin_approved is a string while is_supervisor_approved is
     * an int.
     */
    String Head, Amount, date, Expense_id, Head_id, Is_app, file_path, Remark, start_loc, end_loc, is_admin_approved, row_id,
            is_claimed, claimed_amt, claim_reason, admin_remark, msg, claimed_kms, route, fileIds, ta_route_id,
            ta_route_name;
    /**
     * is_supervisor_approved and is_editable are parcelled as ints; expense_emp_id is not, and
     * comes back as 0.
     */
    int is_supervisor_approved, expense_emp_id, is_editable;

    /**
     * Selection flag that is not parcelled, so a rebuilt copy starts unselected.
     */
    boolean isSelected;

    public int getIs_editable() {
        return is_editable;
    }

    public void setIs_editable(int is_editable) {
        this.is_editable = is_editable;
    }

    public String getTa_route_id() {
        return ta_route_id;
    }

    public void setTa_route_id(String ta_route_id) {
        this.ta_route_id = ta_route_id;
    }

    public String getTa_route_name() {
        return ta_route_name;
    }

    public void setTa_route_name(String ta_route_name) {
        this.ta_route_name = ta_route_name;
    }

    public int getExpense_emp_id() {
        return expense_emp_id;
    }

    public void setExpense_emp_id(int expense_emp_id) {
        this.expense_emp_id = expense_emp_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Head_id comes before Expense_id here, the
     * reverse of the public constructor's parameter order, and the two ints sit at positions
     * twelve and twenty-four. Reordering either side without the other would put values into the
     * wrong fields.
     */
    protected ExpenseTodo(Parcel in) {
        Head = in.readString();
        Amount = in.readString();
        date = in.readString();
        Head_id = in.readString();
        Expense_id = in.readString();
        Is_app = in.readString();
        file_path = in.readString();
        Remark = in.readString();
        start_loc = in.readString();
        end_loc = in.readString();
        is_admin_approved = in.readString();
        is_supervisor_approved = in.readInt();
        row_id = in.readString();
        is_claimed = in.readString();
        claimed_amt = in.readString();
        claim_reason = in.readString();
        admin_remark = in.readString();
        msg = in.readString();
        claimed_kms = in.readString();
        route = in.readString();
        fileIds = in.readString();
        ta_route_id = in.readString();
        ta_route_name = in.readString();
        is_editable = in.readInt();

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAdmin_remark() {
        return admin_remark;
    }

    public void setAdmin_remark(String admin_remark) {
        this.admin_remark = admin_remark;
    }

    public String getIs_claimed() {
        return is_claimed;
    }

    public void setIs_claimed(String is_claimed) {
        this.is_claimed = is_claimed;
    }

    public String getClaimed_amt() {
        return claimed_amt;
    }

    public void setClaimed_amt(String claimed_amt) {
        this.claimed_amt = claimed_amt;
    }

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public String getIs_admin_approved() {
        return is_admin_approved;
    }

    public void setIs_admin_approved(String is_admin_approved) {
        this.is_admin_approved = is_admin_approved;
    }

    public int getIs_supervisor_approved() {
        return is_supervisor_approved;
    }

    public void setIs_supervisor_approved(int is_supervisor_approved) {
        this.is_supervisor_approved = is_supervisor_approved;
    }

    public String getStart_loc() {
        return start_loc;
    }

    public void setStart_loc(String start_loc) {
        this.start_loc = start_loc;
    }

    public String getEnd_loc() {
        return end_loc;
    }

    public void setEnd_loc(String end_loc) {
        this.end_loc = end_loc;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getIs_app() {
        return Is_app;
    }

    public void setIs_app(String is_app) {
        Is_app = is_app;
    }

    public String getHead_id() {
        return Head_id;
    }

    public void setHead_id(String head_id) {
        Head_id = head_id;
    }

    public String getExpense_id() {
        return Expense_id;
    }

    public void setExpense_id(String expense_id) {
        Expense_id = expense_id;
    }

    /**
     * Stores claimRoute in route. is_admin_approved, fileIds, ta_route_id, ta_route_name and all
     * three ints stay null or 0 until their setters run, and isSelected stays false.
     */
    public ExpenseTodo(String Head, String Amount, String date, String Expense_id, String Head_id, String Is_app, String file_path, String Remark,
                       String start_loc, String end_loc, String row_id, String isClaimed, String claimedAmt, String claimReason, String adminRemark,
                       String msg, String claimedKms, String claimRoute) {

        this.Head = Head;
        this.Amount = Amount;
        this.date = date;
        this.Expense_id = Expense_id;
        this.Head_id = Head_id;
        this.Is_app = Is_app;
        this.file_path = file_path;
        this.Remark = Remark;
        this.start_loc = start_loc;
        this.end_loc = end_loc;
        this.row_id = row_id;
        this.is_claimed = isClaimed;
        this.claimed_amt = claimedAmt;
        this.claim_reason = claimReason;
        this.admin_remark = adminRemark;
        this.msg = msg;
        this.claimed_kms = claimedKms;
        this.route = claimRoute;

    }

    public String getClaim_reason() {
        return claim_reason;
    }

    public void setClaim_reason(String claim_reason) {
        this.claim_reason = claim_reason;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClaimed_kms() {
        return claimed_kms;
    }

    public void setClaimed_kms(String claimed_kms) {
        this.claimed_kms = claimed_kms;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; createFromParcel goes
     * through the protected Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ExpenseTodo> CREATOR = new Parcelable.Creator<ExpenseTodo>() {
        @Override
        public ExpenseTodo createFromParcel(Parcel in) {
            return new ExpenseTodo(in);
        }

        @Override
        public ExpenseTodo[] newArray(int size) {
            return new ExpenseTodo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the flattened data holds no file descriptors, which matches the strings
        // and ints written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(Head);
        dest.writeString(Amount);
        dest.writeString(date);
        dest.writeString(Head_id);
        dest.writeString(Expense_id);
        dest.writeString(Is_app);
        dest.writeString(file_path);
        dest.writeString(Remark);
        dest.writeString(start_loc);
        dest.writeString(end_loc);
        dest.writeString(is_admin_approved);
        dest.writeInt(is_supervisor_approved);
        dest.writeString(row_id);
        dest.writeString(is_claimed);
        dest.writeString(claimed_amt);
        dest.writeString(claim_reason);
        dest.writeString(admin_remark);
        dest.writeString(msg);
        dest.writeString(claimed_kms);
        dest.writeString(route);
        dest.writeString(fileIds);
        dest.writeString(ta_route_id);
        dest.writeString(ta_route_name);
        dest.writeInt(is_editable);
    }
}
