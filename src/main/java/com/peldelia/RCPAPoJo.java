package com.peldelia;

/** One product row of an RCPA: its stock, and up to five competitor companies with their product and quantity. */
public class RCPAPoJo {
    private String productName;
    private String comp1;
    private String comp2;
    private String comp3;
    private String comp4;
    private String comp5;
    private int productId;
    private String pqty;
    private String c1qty;
    private String c2qty;
    private String c3qty;
    private String c4qty;
    private String c5qty;
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;

    public RCPAPoJo() {
    }

    public RCPAPoJo(String productName, String comp1, String comp2, String comp3, String comp4, String comp5, int productId, String pqty, String c1qty, String c2qty, String c3qty, String c4qty, String c5qty) {
        this.productName = productName;
        this.comp1 = comp1;
        this.comp2 = comp2;
        this.comp3 = comp3;
        this.comp4 = comp4;
        this.comp5 = comp5;
        this.productId = productId;
        this.pqty = pqty;
        this.c1qty = c1qty;
        this.c2qty = c2qty;
        this.c3qty = c3qty;
        this.c4qty = c4qty;
        this.c5qty = c5qty;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getComp1() {
        return comp1;
    }

    public void setComp1(String comp1) {
        this.comp1 = comp1;
    }

    public String getComp2() {
        return comp2;
    }

    public void setComp2(String comp2) {
        this.comp2 = comp2;
    }

    public String getComp3() {
        return comp3;
    }

    public void setComp3(String comp3) {
        this.comp3 = comp3;
    }

    public String getComp4() {
        return comp4;
    }

    public void setComp4(String comp4) {
        this.comp4 = comp4;
    }

    public String getComp5() {
        return comp5;
    }

    public void setComp5(String comp5) {
        this.comp5 = comp5;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPqty() {
        return pqty;
    }

    public void setPqty(String pqty) {
        this.pqty = pqty;
    }

    public String getC1qty() {
        return c1qty;
    }

    public void setC1qty(String c1qty) {
        this.c1qty = c1qty;
    }

    public String getC2qty() {
        return c2qty;
    }

    public void setC2qty(String c2qty) {
        this.c2qty = c2qty;
    }

    public String getC3qty() {
        return c3qty;
    }

    public void setC3qty(String c3qty) {
        this.c3qty = c3qty;
    }

    public String getC4qty() {
        return c4qty;
    }

    public void setC4qty(String c4qty) {
        this.c4qty = c4qty;
    }

    public String getC5qty() {
        return c5qty;
    }

    public void setC5qty(String c5qty) {
        this.c5qty = c5qty;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP5() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }
}
