package com.belnonia;

/**
 * One stock_detail row: stockist id, creation date, type, stock detail text and stockist name.
 */
public class StockToDo {

    private String stck_id;
    private String date_created;
    private String type;
    private String stock_detail;
    private String stck_name;

    public StockToDo(String stck_id, String date_created, String type, String stock_detail, String stck_name) {
        this.stck_id = stck_id;
        this.date_created = date_created;
        this.type = type;
        this.stock_detail = stock_detail;
        this.stck_name = stck_name;
    }
}
