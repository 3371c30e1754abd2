package com.zalmevel.platform.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The dial pad of the call screen: the KeyboardView (keyboardViewId) with the keys of the xml
 * keyboard, typing into the registered field instead of the soft keyboard.
 */
public class NumberKeyBoard {

    private final Activity activity;
    private final KeyboardView keyboardView;
    private EditText editText;

    public NumberKeyBoard(Activity activity, int keyboardViewId, int keyboardXmlId) {
        this.activity = activity;
        keyboardView = (KeyboardView) activity.findViewById(keyboardViewId);
        keyboardView.setKeyboard(new Keyboard(activity, keyboardXmlId));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (editText == null) {
                    return;
                }
                Editable text = editText.getText();
                int start = Math.max(0, editText.getSelectionStart());
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    hideCustomKeyboard();
                } else {
                    text.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
                if (editText != null) {
                    editText.getText().insert(Math.max(0, editText.getSelectionStart()), text);
                }
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
                hideCustomKeyboard();
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /** The field the keys type into; touching it shows the pad instead of the soft keyboard. */
    public void registerEditText(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }
}
