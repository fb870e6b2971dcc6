/*
 * Holds app-wide constants and static counters shared between classes. It also holds
 * displayMessage, which broadcasts an Intent with DISPLAY_MESSAGE_ACTION carrying the message and
 * title under EXTRA_MESSAGE and EXTRA_MESSAGE_TITLE for any registered receiver.
 */
package com.belnonia;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	public static int battery_level;
	/**
	 * Computed once, when this class is initialized, from the value LoginActivity.BaseUrl holds at
	 * that moment.
	 */
	static final String SERVER_URL =  LoginActivity.BaseUrl+"notification/insertPushNotiDetail/key/YOUR_API_KEY";

	static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "PushNotification Log";

	public static final String DISPLAY_MESSAGE_ACTION =
			"com.belnonia.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_MESSAGE_TITLE = "title";

    public static int retryCount;
	public static int unreadCount;

	public static int pendingCount;
	static int count_visit_add;
    public static int count_of_doctor;


    /**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message_notificaton to be displayed.
	 */
	static void displayMessage(Context context, String message,String title) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_MESSAGE_TITLE, title);
		context.sendBroadcast(intent);
	}


}
