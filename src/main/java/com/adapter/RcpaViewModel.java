/*
 * Holds one row's product name, price and quantity as strings, plus its competitor entries as a
 * raw JSON array string that the adapter parses.
 */
package com.adapter;

public class RcpaViewModel {

    String Dname,Dprice,Dqty,CompData;

    public String getDname()
    {
        return Dname;
    }

    public String getDprice()
    {
        return Dprice;
    }

    public String getDqty()
    {
        return Dqty;
    }

    public String getCompData(){
        return CompData;
    }

    public RcpaViewModel(String dname, String dprice, String dqty, String competitorData) {
        this.Dname=dname;
        this.Dprice=dprice;
        this.Dqty=dqty;
        CompData=competitorData;
    }
}
