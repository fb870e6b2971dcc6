package com.PelvoLor.AssignSelection;

/** One firm a new firm can be assigned to: its id, name (typeName, which the search reads) and e-mail. */
public class AssignFirmPojo {

    int typeId;
    String typeName;
    String email;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
