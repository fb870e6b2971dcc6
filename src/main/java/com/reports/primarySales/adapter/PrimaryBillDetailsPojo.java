package com.reports.primarySales.adapter;

/** One item line of a primary-sales bill (its callers only hold it in lists; the bill screen reads the JSON directly). */
public class PrimaryBillDetailsPojo {
}
