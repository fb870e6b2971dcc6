package com.business;

/**
 * The product business tab of the user's own business screen (from=self): the month's business per
 * product of the user's division, saved as a draft or submitted; the manager reviews and approves it
 * on ProductBusinessSubordinate.
 */
public class ProductBusinessActivity extends MelveroBusiness {
    {
        fetchUrl = "sfachanges/fetchproductbusinessmultiassigned";
        submitUrl = "sfachanges/updateproductbusiness";
        idKey = "drug_id";
        nameKey = "drug_name";
        dataKey = "drug_id";
        isMelveroBusiness = false;
    }
}
