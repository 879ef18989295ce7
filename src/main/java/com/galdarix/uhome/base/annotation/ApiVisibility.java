package com.galdarix.uhome.base.annotation;

/**
 * Marks a member whose visibility is part of the SDK API.
 */
public @interface ApiVisibility {
}
