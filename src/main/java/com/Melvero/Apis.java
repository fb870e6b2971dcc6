package com.Melvero;

/**
 * Server address used by the order and sales screens; set with the others by
 * com.belnonia.LoginActivity.setServer.
 */
public class Apis {
    public static String BaseUrl;
}
