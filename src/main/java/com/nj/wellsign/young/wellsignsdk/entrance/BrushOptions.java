package com.nj.wellsign.young.wellsignsdk.entrance;

/** Pen defaults of the note screen set by the integrating app: colour (null keeps the screen's) and thickness gear (1-based). */
public class BrushOptions {
    public enum BrushColor {
        BlACK, GRAY, RED, BLUE, PURPLE, GREEN, YELLOW
    }

    private BrushColor commentBrushDefaultColor;
    private int commentBrushGear;

    public BrushColor getCommentBrushDefaultColor() {
        return commentBrushDefaultColor;
    }

    public void setCommentBrushDefaultColor(BrushColor commentBrushDefaultColor) {
        this.commentBrushDefaultColor = commentBrushDefaultColor;
    }

    public int getCommentBrushGear() {
        return commentBrushGear;
    }

    public void setCommentBrushGear(int commentBrushGear) {
        this.commentBrushGear = commentBrushGear;
    }
}
