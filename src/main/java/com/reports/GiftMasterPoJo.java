package com.reports;

/** Reply of the gift master call of com.belnonia.servicecalls.ApiInterface (its caller, the gift distribution report, is not in the first commit). */
public class GiftMasterPoJo {
}
