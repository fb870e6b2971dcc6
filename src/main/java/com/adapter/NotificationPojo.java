package com.adapter;

/**
 * Reply of mobileapp/fetchNotificationByEmpAndDate (com.ralmevia ApiInterface.fetchNotificatins).
 * Nothing in the app calls it or reads its fields yet.
 */
public class NotificationPojo {
}
