package com.galdarix.uhome.goodair.utils;

/**
 * A name with the first letter it is sorted under ("@" first and "#" last in PinyinComparator).
 */
public class Content {

    private final String name;
    private final String letter;

    public Content(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }
}
