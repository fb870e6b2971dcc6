package com.business;

/** The product business tab of the user's own business screen: the product business screen, which lists the user first and then the team. */
public class ProductBusinessActivity extends ProductBusinessSubordinate {
}
