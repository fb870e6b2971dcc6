package com.belnonia;

import android.app.Application;

import com.utils.CakePermission.CakePermission;

/**
 * The application: points every server address at the configured server and lets permission
 * requests find the activity in front.
 */
public class MainAppClass extends Application {
    /** 1 when the client, firm, hospital or expense tab is on for this user. */
    public static int firmTab, clientTab, hospitalTab, expenseTab;

    /** The wall's Retrofit client (com.ralmevia.servicecalls), on the server address set below. */
    public static com.ralmevia.servicecalls.RetrofitService apiManager;

    @Override
    public void onCreate() {
        super.onCreate();
        LoginActivity.setServer(getString(R.string.server_url));
        apiManager = com.ralmevia.servicecalls.RetrofitService.getInstance();
        registerActivityLifecycleCallbacks(CakePermission.TRACKER);
    }
}
