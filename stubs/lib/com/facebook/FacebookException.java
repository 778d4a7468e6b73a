package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: the error a FacebookCallback is given. The
 * stand-in sign-in never fails, so nothing makes one.
 */
public class FacebookException extends RuntimeException {
}
