package com.business;

/** The firm (stockist) business tab of the team screen (from=other): the firm-wise sales entry for a month. */
public class SubordinateMelveroBusiness extends MelveroBusinessPlanning {
}
