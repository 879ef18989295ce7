package com.galdarix.uhome.base.annotation;

/**
 * Marks a member of the public SDK API.
 */
public @interface ApiMarker {
}
