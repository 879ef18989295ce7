/*
 * Process-wide lookup from product key to product info text; a null key returns null before the
 * map is touched, since ConcurrentHashMap rejects null keys, and an unknown key also gives null.
 */
package com.galdarix.uhome.base.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Product information by product key.
 */
public class ProductManager {

    private final ConcurrentHashMap<String, String> products = new ConcurrentHashMap<String, String>();

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getProductInfo(String productKey) {
        return productKey == null ? null : products.get(productKey);
    }

    private static class Holder {
        private static final ProductManager INSTANCE = new ProductManager();
    }
}
