/*
 * Message-only exception; sendErrorEvent can throw it, as ExceptionReporter's catch shows.
 */
package com.calnenix.analytics;

import com.tracker.analytics.sdk.errors.BaseException;

public class DispatchException extends BaseException{    
	public DispatchException(String message){
        super(message);
    }    	
}
