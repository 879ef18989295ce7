package com.galdarix.uhome.smart.model;

/**
 * Answer of a virtual device to a read request: the request sn, the value and the error number.
 */
public class AttributeReadResult extends AttributeWriteResult {
    private String value;

    public AttributeReadResult(int sn) {
        super(sn);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
