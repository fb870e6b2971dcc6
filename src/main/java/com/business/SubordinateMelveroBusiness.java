package com.business;

/** The firm (stockist) business tab of the team screen (from=other): a subordinate's firm business of a month, with its closing amounts, to approve or unlock. */
public class SubordinateMelveroBusiness extends SubOrdinateDoctorBusiness {
    {
        fetchUrl = "sfachanges/fetchMelveroBusiness";
        approveUrl = "sfachanges/updateUnlockApproveMelveroBusiness";
        idKey = "melvero_id";
        nameKey = "firm_name";
        isMelveroBusiness = true;
    }
}
