package com.facebook;

/**
 * Stand-in for the Facebook SDK's error (sign-in is not rebuilt).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
