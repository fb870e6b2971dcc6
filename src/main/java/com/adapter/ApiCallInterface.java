package com.adapter;

/**
 * Receives a finished request's body (or "Error") with the request code the caller gave it.
 */
public interface ApiCallInterface {
    void OnTaskComplete(String result, int requestCode);
}
