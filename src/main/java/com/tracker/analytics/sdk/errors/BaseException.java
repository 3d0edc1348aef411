/*
 * A checked exception that carries only a message.
 */
package com.tracker.analytics.sdk.errors;

public class BaseException extends Exception{
    public BaseException(String message){
        super(message);
    }
}
