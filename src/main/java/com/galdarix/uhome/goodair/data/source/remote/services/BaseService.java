package com.galdarix.uhome.goodair.data.source.remote.services;

/**
 * Network request Base Service
 * <p>
 * Server hosts of the network environments
 */
interface BaseService {

    /**
     * Production Environmental Domain Name
     */
    String PRODUCT_HOST = "api.service.example";

    /**
     * Production User Center Domain Name
     */
    String PRODUCT_USER_CENTER_HOST = "account.service.example";

    /**
     * Temporary Production Domain Name
     */
    String PRODUCT_HOST_TEMP_218S = "temp.service.example";

    /**
     * Pre-Production Environmental Domain Name
     */
    String PRE_PRODUCT_HOST = "203.0.113.20";
    /**
     * Debug Environmental Domain Name
     */
    String DEBUG_HOST = "203.0.113.10";
    /**
     * Debug Environmental Domain Name for SSL
     */
    String DEBUG_VERIFY_HOST = "203.0.113.10";
}
