package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result (sign-in is not rebuilt).
 */
public class LoginResult {
}
