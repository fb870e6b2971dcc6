/*
 * Gson model for a response that carries a result count and a single ResultDate under the result
 * key, and each field stays null when its key is absent.
 */
package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateDetails {

    @SerializedName("numResults")
    @Expose
    private Integer numResults;
    @SerializedName("result")
    @Expose
    private ResultDate result;

    public Integer getNumResults() {
        return numResults;
    }

    public void setNumResults(Integer numResults) {
        this.numResults = numResults;
    }

    public ResultDate getResult() {
        return result;
    }

    public void setResult(ResultDate result) {
        this.result = result;
    }
}
