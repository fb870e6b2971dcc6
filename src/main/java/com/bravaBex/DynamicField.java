package com.bravaBex;

import java.util.ArrayList;

/**
 * One extra form field set up on the server (label, type 0 text, 1 select, 2 radio, 3 checkbox,
 * 4 textarea, options, required flag) with the value entered; DynamicFormAdapter draws and
 * checks it.
 */
public class DynamicField {

    private String fieldName = "";
    private String fieldValue = "";
    private int isRequired;
    private int fieldType;
    private ArrayList<String> extraValue = new ArrayList<>();
    private String requiredMsg = "";

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldValue() { return fieldValue; }
    public void setFieldValue(String fieldValue) { this.fieldValue = fieldValue; }
    public int getIsRequired() { return isRequired; }
    public void setIsRequired(int isRequired) { this.isRequired = isRequired; }
    public int getFieldType() { return fieldType; }
    public void setFieldType(int fieldType) { this.fieldType = fieldType; }
    public ArrayList<String> getExtraValue() { return extraValue; }
    public void setExtraValue(ArrayList<String> extraValue) { this.extraValue = extraValue; }
    /** The message shown when the required field is left empty; empty means "<name> field is required." */
    public String getRequiredMsg() { return requiredMsg; }
}
