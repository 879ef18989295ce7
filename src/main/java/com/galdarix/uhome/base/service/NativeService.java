package com.galdarix.uhome.base.service;

/**
 * Base of the singletons that own one native module object.
 */
public abstract class NativeService {
}
