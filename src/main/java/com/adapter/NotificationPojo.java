package com.adapter;

import java.util.List;

/**
 * Reply of mobileapp/fetchNotificationByEmpAndDate (com.ralmevia ApiInterface.fetchNotificatins):
 * the employee's notifications dated after the date sent, as the notification table keeps them.
 */
public class NotificationPojo {
    public String status;
    public List<Notification> results;

    public static class Notification {
        public String Message;
        public String Visit_id;
        public String date;
        public String type;
    }
}
