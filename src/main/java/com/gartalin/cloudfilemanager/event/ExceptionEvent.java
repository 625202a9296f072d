/*
 * Event wrapping an Exception so it can be posted as a message; the Builder sets it, and build
 * returns the instance created with the builder.
 */
package com.gartalin.cloudfilemanager.event;

public class ExceptionEvent {

    public Exception exception;

    public static class Builder{
        ExceptionEvent exceptionEvent = new ExceptionEvent();

        public Builder setException (Exception exception){
            exceptionEvent.exception = exception;
            return this;
        }

        public ExceptionEvent build(){
            assert exceptionEvent != null;
            return exceptionEvent;
        }
    }
}
