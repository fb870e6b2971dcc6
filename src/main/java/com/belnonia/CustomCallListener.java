/*
 * Callback for asynchronous work: getResult receives the typed result, and getError receives an
 * error message.
 */
package com.belnonia;

public interface CustomCallListener<T> {
    void getResult(T results);
    void getError(String error);

}
