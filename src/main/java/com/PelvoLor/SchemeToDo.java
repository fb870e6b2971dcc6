/*
 * Read-only holder for one scheme's name, id, quantity and free item, all kept as strings.
 * toString returns only the name, so any widget that renders items through toString shows the
 * scheme name.
 */
package com.PelvoLor;

public class SchemeToDo {

    String Schemename;
    String Schemeid;
    String Schemeqty;
    String Freeitem;

    public SchemeToDo(String schemename, String schemeid, String schemeqty,String free_item) {
        this.Schemename=schemename;
        this.Schemeid=schemeid;
        this.Schemeqty=schemeqty;
        this.Freeitem=free_item;

    }

    public String getSchemename() {
        return Schemename;
    }

    public String getSchemeid() {
        return Schemeid;
    }

    public String getSchemeqty() {
        return Schemeqty;
    }
    public String getFreeitem() {
        return Freeitem;
    }

    @Override
    public String toString() { return Schemename; }
}
