package com.adapter;

/** Reply of the notification list call of com.ralmevia.servicecalls.ApiInterface (its fields belong to the notification screen). */
public class NotificationPojo {
}
