package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod. A GraphRequest given none reads (GET).
 */
public enum HttpMethod {
    GET
}
