package com.business;

/** The doctor business tab of the team screen (from=other): the doctor-wise business screen, which lists the team's doctors when team business is on. */
public class SubOrdinateDoctorBusiness extends DoctorWiseBusiness {
}
