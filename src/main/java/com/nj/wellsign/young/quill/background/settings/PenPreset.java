package com.nj.wellsign.young.quill.background.settings;

/** Pen widths offered by the pen menu; presets[0] is the default. */
public class PenPreset {
    public final float width;

    public PenPreset(float width) {
        this.width = width;
    }

    public static final PenPreset[] presets = {
            new PenPreset(3f), new PenPreset(5f), new PenPreset(7f), new PenPreset(9f), new PenPreset(11f)
    };
}
