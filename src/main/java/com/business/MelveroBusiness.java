package com.business;

/** The firm (stockist) business tab of the user's own business screen: the firm-wise sales entry for a month, the one firm-wise business the server keeps. */
public class MelveroBusiness extends MelveroBusinessPlanning {
}
