package com.business.aws;

/**
 * One product row of a retailer's area-wise sales (RetailerProductPoJo.results).
 */
public class RetailerProdcutList {
}
