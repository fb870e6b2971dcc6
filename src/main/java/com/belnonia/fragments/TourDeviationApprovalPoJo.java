package com.belnonia.fragments;

/**
 * Reply of mobileapp/fetchAllTPDeviationRequestbyEmpId (ApiInterface.FetchDeviationApproval).
 * Nothing in the app calls it or reads its fields yet.
 */
public class TourDeviationApprovalPoJo {
}
