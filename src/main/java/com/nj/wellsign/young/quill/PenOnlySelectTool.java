/*
 * A pen input tool built from the view's pen-only input setting; finishing does nothing.
 */
package com.nj.wellsign.young.quill;

public class PenOnlySelectTool extends PenInputTool {
    PenOnlySelectTool(HandWriterView v) {
        super(v, v.getOnlyPenInput());
    }
    @Override
    protected void onFinish() {

    }
}
