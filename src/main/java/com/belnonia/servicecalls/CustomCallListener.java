/*
 * Receives one call's outcome: getResult with the body, getError with message text.
 */
package com.belnonia.servicecalls;

public interface CustomCallListener<T> {
    void getResult(T result);

    void getError(String datas);
}
