/*
 * Gives a static method w taking a tag and a message; calling it does nothing.
 */
package com.utils;

public class AppLog {

    public static void  w( String tag, String msg){
    }
}
