/*
 * Immutable name-value pair behind the Command interface; a constructor sets both fields once, and
 * nothing changes them afterwards.
 */
package com.galdarix.uhome.goodair.devices;

/**
 * 基本命令：一个命令名（ACCommandEnum 等的 name()）和它的值
 */

public class BasicCommand implements Command {

    private String name;

    private String value;

    public BasicCommand(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * For commands that carry no value; getValue then returns null.
     */
    public BasicCommand(String name) {
        this(name, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
