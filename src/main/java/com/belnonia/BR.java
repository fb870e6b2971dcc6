/*
 * Three integer constants named _all, eData and onItemClick, valued 0 to 2.
 */
package com.belnonia;

public class BR {
  public static final int _all = 0;

  public static final int eData = 1;

  public static final int onItemClick = 2;
}
