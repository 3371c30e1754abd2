/* Stand-in for the Foxit GSDK (com.foxit.gsdk): font, size, spacing, matrix and origin of a text object. */
package com.foxit.gsdk.pdf.pageobjects;

import android.graphics.Matrix;

import com.foxit.gsdk.pdf.Font;

public class TextState {
    public Font font;
    public float fontSize;
    public float charSpace;
    public float wordSpace;
    public int textMode;
    public Matrix textMatrix;
    public float x;
    public float y;
}
