package com.reports;

/**
 * Reply of setting/fetchAllActivePromoGiftName (ApiInterface.fetchGiftMaster). Nothing in the app
 * calls it or reads its fields yet.
 */
public class GiftMasterPoJo {
}
