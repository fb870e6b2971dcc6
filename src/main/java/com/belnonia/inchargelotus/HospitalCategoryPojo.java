package com.belnonia.inchargelotus;

/**
 * A hospital category or speciality: the title shown, the value sent to the server and its id.
 */
public class HospitalCategoryPojo {
    private final String title;
    private final String value;
    private final int id;

    public HospitalCategoryPojo(String title, String value, int id) {
        this.title = title;
        this.value = value;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
