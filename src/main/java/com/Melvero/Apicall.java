/*
 * Wraps Volley's StringRequest so that the map given at construction is what getParams returns,
 * which Volley sends as the form body of a POST or PUT request.
 */
package com.Melvero;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A Volley string request that posts the given form fields. */
public class Apicall extends StringRequest {

    private final Map<String, String> params;

    public Apicall(int method, String url, Map<String, String> params,
                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
