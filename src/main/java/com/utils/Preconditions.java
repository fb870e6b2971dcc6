/*
 * Static argument checks that throw IllegalArgumentException with the caller's message when an
 * object is null or an int is zero or negative.
 */
package com.utils;

public class Preconditions {

    public static void checkNotNull(Object object, String msg){
        if(null == object){
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkIfPositive(int number, String msg){
        if(number<=0){
            throw new IllegalArgumentException(msg);
        }
    }

}
