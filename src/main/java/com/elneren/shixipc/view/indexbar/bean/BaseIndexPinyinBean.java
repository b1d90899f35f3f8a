/*
 * Derives the index letter of an entry from getTarget and caches it. ICU transliterates the first
 * character from Han to Latin and then to ASCII. The upper-cased first letter of the result is
 * used if it is A to Z; anything else gives "#".
 */
package com.elneren.shixipc.view.indexbar.bean;

import android.icu.text.Transliterator;

/**
 * A list entry indexed by the first letter of its target's pinyin; "#" for anything else.
 */
public abstract class BaseIndexPinyinBean {
    private static Transliterator toLatin;
    /**
     * Computed on first use and never refreshed, so a later change of the target keeps the old
     * tag. Being transient, it is left out of serialization.
     */
    private transient String baseIndexTag;

    public abstract String getTarget();

    public String getBaseIndexTag() {
        if (baseIndexTag == null) {
            if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            String target = getTarget();
            String latin = target == null || target.isEmpty() ? "" : toLatin.transliterate(target.substring(0, 1));
            char c = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
            // A digit or an empty target gives "#".
            baseIndexTag = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        }
        return baseIndexTag;
    }
}
