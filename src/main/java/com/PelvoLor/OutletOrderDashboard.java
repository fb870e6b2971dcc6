package com.PelvoLor;

/**
 * The dashboard's "order_details" tile: the month's orders with the SALES REPORT extras (outletid
 * "-2", is_doctor 0, name, customer_code, institute_code, typeid), filtered by month, year,
 * employee and status and totalled. It is the order list itself under the name the tile starts.
 */
public class OutletOrderDashboard extends Outlet_order_list_view {
}
