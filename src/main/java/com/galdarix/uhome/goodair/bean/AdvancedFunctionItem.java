package com.galdarix.uhome.goodair.bean;

/**
 * An entry of the advanced-function grid: its name and icon resources.
 */
public class AdvancedFunctionItem {

    private final int nameId;
    private final int iconId;

    public AdvancedFunctionItem(int nameId, int iconId) {
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }
}
