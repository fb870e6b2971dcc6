/*
 * Declares an empty final class with no fields or methods.
 */
package com.belnonia.city;

public final class MultipleCitySelectionActivity$$ExternalSyntheticBackport0 {}
