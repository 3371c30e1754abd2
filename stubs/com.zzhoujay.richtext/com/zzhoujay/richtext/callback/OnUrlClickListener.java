/* Stand-in for RichText (com.zzhoujay.richtext): told when a link is tapped; true when it handled it. */
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
