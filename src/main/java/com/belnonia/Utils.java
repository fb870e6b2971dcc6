package com.belnonia;

/**
 * The app's helpers, com.utils.Utils, under the com.belnonia name some screens call them by.
 */
public class Utils extends com.utils.Utils {
}
