package com.Melvero;

import android.app.Activity;
import android.content.Context;

import com.belnonia.ConnectionDetector;

/**
 * The same service helpers under the com.Melvero name its screens import.
 */
public class ServiceHandler extends com.belnonia.ServiceHandler {

    public static boolean checkNetworkStatus(Context context) {
        return ConnectionDetector.checkNetworkStatus(context);
    }

    public static void open_alert_dialog(Activity activity, String title, String desc) {
        Helperfunctions.open_alert_dialog(activity, title, desc);
    }
}
