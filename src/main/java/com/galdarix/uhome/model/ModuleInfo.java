package com.galdarix.uhome.model;

/**
 * One key/value pair; either part stays null when never set.
 */
public class ModuleInfo {
    @c.e.a.b.a.b_2(b = "key")
    private String key;
    @c.e.a.b.a.b_2(b = "value")
    private String value;

   

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
