package com.galdarix.uhome.control.base.result;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Holder of an attribute read result shared by the closures of one read.
 */
public class ReadResult {
    public ErrorConst error;
    public String value = "";
}
