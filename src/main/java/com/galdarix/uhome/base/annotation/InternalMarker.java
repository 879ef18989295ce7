package com.galdarix.uhome.base.annotation;

/**
 * Marks SDK code not meant for apps.
 */
public @interface InternalMarker {
}
