/* Stand-in for RichText (com.zzhoujay.richtext): the kind of the source text. */
package com.zzhoujay.richtext;

public enum RichType {
    html, markdown
}
