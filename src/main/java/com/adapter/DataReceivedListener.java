/*
 * Declares one callback taking a request code, result code and Intent.
 */
package com.adapter;

import android.content.Intent;

public interface DataReceivedListener {
    public void onReceived(int requestCode, int resultCode, Intent data);
}
