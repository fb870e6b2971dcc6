package com.bravaBex;

import java.util.ArrayList;

/**
 * One field of a client's additional (server-defined) form. The type picks the widget in
 * DynamicFormAdapter: 0 input, 1 select, 2 radio, 3 checkbox, 4 textarea; extraValue holds the
 * options of the last three. The value is never null, so an unanswered field reads "".
 */
public class DynamicField {
    private String fieldName = "", fieldValue = "", requiredMsg = "";
    private int fieldType, isRequired;
    private ArrayList<String> extraValue = new ArrayList<>();

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue == null ? "" : fieldValue;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public ArrayList<String> getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(ArrayList<String> extraValue) {
        this.extraValue = extraValue;
    }

    public String getRequiredMsg() {
        return requiredMsg;
    }
}
