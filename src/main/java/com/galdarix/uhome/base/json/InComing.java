/*
 * Base for parsed incoming messages: subclasses implement handle, and mTo holds a target id.
 */
package com.galdarix.uhome.base.json;

public abstract class InComing {
    private int mTo;

    public abstract void handle();

    public int getTo() {
        return mTo;
    }

    public void setTo(int to) {
        this.mTo = to;
    }
}
