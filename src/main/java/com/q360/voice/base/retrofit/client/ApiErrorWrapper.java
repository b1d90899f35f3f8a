/*
 * Holds an exception type carrying a numeric API error code and message.
 */
package com.q360.voice.base.retrofit.client;

public class ApiErrorWrapper {


    public static class ApiError extends Exception {

        public int code;

        public String message;
    }
}
