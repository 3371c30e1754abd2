package com.nj.wellsign.young.quill.background.settings.style;

/** Ruling of a blank page; stored by ordinal, so the order must not change. */
public enum RuleStyle {
    BLANK, RULED, NARROWRULED, QUADPAPER, HEX
}
