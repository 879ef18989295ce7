/*
 * Two request methods; POST is ServiceRequest's default.
 */
package com.galdarix.uhome.account.api2;

/**
 * HTTP方法
 */
public enum HttpMethod {
    GET,
    POST
}
