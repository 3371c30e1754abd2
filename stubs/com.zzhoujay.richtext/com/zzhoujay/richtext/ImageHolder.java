/* Stand-in for RichText (com.zzhoujay.richtext): one image of the rich text, as the fix callback sees it. */
package com.zzhoujay.richtext;

public class ImageHolder {
    private final String source;
    private final int position;
    private boolean autoFix = true;

    ImageHolder(String source, int position) {
        this.source = source;
        this.position = position;
    }

    public String getSource() { return source; }
    public int getPosition() { return position; }
    public boolean isGif() { return source != null && source.toLowerCase().contains(".gif"); }
    public boolean isAutoFix() { return autoFix; }
    public void setAutoFix(boolean autoFix) { this.autoFix = autoFix; }
}
