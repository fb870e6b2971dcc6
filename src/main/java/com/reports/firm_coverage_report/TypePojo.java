/*
 * Describes one firm type for the coverage report filter, with four string fields. An ArrayAdapter
 * shows it through toString, which returns the name.
 */
package com.reports.firm_coverage_report;

/** A firm type of the coverage report filter; shown by its name. */
public class TypePojo {
    private String id;
    private String name;
    private String level;
    /**
     * Kept as a string, not a boolean, and not parsed here.
     */
    private String is_business;

    /**
     * Leaves all four fields null, to be filled through the setters.
     */
    public TypePojo() {
    }

    /**
     * Arguments go in the order id, name, level, is_business; all are strings, so the compiler
     * does not catch a swapped pair.
     */
    public TypePojo(String id, String name, String level, String is_business) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.is_business = is_business;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
