/*
 * Orders Content items by their letter string: equal letters tie, "@" sorts before every other
 * letter, "#" after every other letter, and the rest use String.compareTo, e.g. "@" < "B" < "Z" <
 * "#".
 */
package com.galdarix.uhome.goodair.utils;

import java.util.Comparator;

/**
 * <pre>
 *     desc   : 按首字母给集合进行排序的类
 *
 * </pre>
 */

public class PinyinComparator implements Comparator<Content> {
    
    @Override
    public int compare(Content o1, Content o2) {
        if (o1.getLetter().equals(o2.getLetter())) {
            return 0;
        } else if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
            return -1;
        } else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
            return 1;
        } else {
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
