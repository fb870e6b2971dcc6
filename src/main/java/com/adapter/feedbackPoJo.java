package com.adapter;

/**
 * One entry of a client's payment ledger (PaymentCollection): amount, CR (credit) or DR
 * (debit), date, remark and any attachments or signatures sent with it.
 */
public class feedbackPoJo {

    private final String id;
    private final String name;
    private final String firm_id;
    private final String amount;
    private final String attachments;
    private final String datetime;
    private String remark;
    private String amount_type;
    private String signature_array;

    public feedbackPoJo(String id, String name, String firm_id, String amount, String attachments, String datetime) {
        this.id = id;
        this.name = name;
        this.firm_id = firm_id;
        this.amount = amount;
        this.attachments = attachments;
        this.datetime = datetime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public void setSignature_array(String signature_array) {
        this.signature_array = signature_array;
    }
}
