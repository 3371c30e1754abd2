/*
 * Drives an in-app soft keyboard that types into one EditText and switches between a letter layout
 * and a number/symbol layout. The constructor loads both layouts from XML and attaches the key
 * listener. onKey then routes each key press to editing, case change, layout switch or completion.
 * When the app config asks for a random keyboard, showKeyboard and the layout switches reshuffle
 * the keys by rewriting each key's label and first code in place, so the shared Keyboard objects
 * and the isupper flag together decide what a key types. Hiding goes through doComplete, which
 * also notifies the listener, or through hideKeyboard, which does not.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class KeyboardUtil {
    private KeyboardView keyboardView;
    private Keyboard k1;// 字母键盘
    private Keyboard k2;// 数字键盘
    /**
     * True while the number/symbol layout k2 is on screen; onKey flips it on each mode-change key.
     */
    public boolean isnun = false;// 是否数字键盘
    /**
     * Case of the letter keys on k1. changeKey flips it, and randomalpkey reads it so that
     * shuffled letters keep the current case.
     */
    public boolean isupper = false;// 是否大写
    /**
     * Container that is shown and hidden together with keyboardView.
     */
    private RelativeLayout rela;
    private Activity act;// Activity
    private EditText ed;
    private KeyBoardListener keyBoardListener;

    public KeyboardUtil(Activity act, EditText ed, KeyboardView keyboardView,
            RelativeLayout rela, KeyBoardListener keyBoardListener) {
        super();
        this.act = act;
        this.ed = ed;
        k1 = new Keyboard(act, R.xml.qwerty);
        k2 = new Keyboard(act, R.xml.qwerty2);
        this.keyboardView = keyboardView;
        this.rela = rela;
        this.keyboardView.setKeyboard(k1);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        // listener is set by a field initializer, and field initializers run before the
        // constructor body, so it is already non-null here.
        this.keyboardView.setOnKeyboardActionListener(listener);
        this.keyBoardListener = keyBoardListener;
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // start is the cursor position, used both for deletion and for insertion below.
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DONE) {// 完成
                doComplete();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                // When the login screen's field was filled from a server pick, the first delete
                // clears the whole field instead of one character. It also clears the flag, so
                // only that first key behaves this way.
                if (act instanceof LoginActivity) {
                    if (((LoginActivity) act).isSelectFromServer) {
                        ((LoginActivity) act).see_password.setVisibility(View.VISIBLE);
                        ed.setText("");
                        ((LoginActivity) act).isSelectFromServer = false;
                        return;
                    }
                }
                if (editable != null && editable.length() > 0) {
                    // Deletes the single character before the cursor; at position 0 there is
                    // nothing before it, so nothing happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换
                // Shift only acts on the letter layout; while k2 is shown it is ignored.
                if (keyboardView.getKeyboard() != null) {
                    if (keyboardView.getKeyboard() == k1) {
                    	changeKey();// 大小写切换
                        // Setting the same keyboard again makes the view pick up the labels that
                        // changeKey rewrote.
                        keyboardView.setKeyboard(k1);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// 数字与字母切换
                // Leaving the number layout. With random mode on, randomalpkey reshuffles the
                // letters and puts k1 on the view, then randomKeyboard reshuffles the digit keys
                // of k1; otherwise k1 is shown as it is.
                if (isnun) {
                    isnun = false;
                    if (WeaverApplication.config != null
                            && WeaverApplication.config.isRandomKeyBoard) {
                    	randomalpkey(k1);
                    	randomKeyboard();
                    } else {
                    	keyboardView.setKeyboard(k1);
                    }
                } else {
                    isnun = true;
                    // 切换的是数字键盘
                    keyboardView.setKeyboard(k2);
                    // With random mode on, the symbols on k2 are reshuffled on every entry to the
                    // number layout.
                    if (WeaverApplication.config != null
                            && WeaverApplication.config.isRandomKeyBoard) {
                    	randomSign(k2);
                    }
                }
            } else {
            	// 如果是从服务器点进来的，先把原来的密码删掉 而且得把明文按钮给显示出来
                if (act instanceof LoginActivity) {
                    if (((LoginActivity) act).isSelectFromServer) {
                        ((LoginActivity) act).see_password.setVisibility(View.VISIBLE);
                        // The key code is cast straight to a char, so a code of 97 inserts "a".
                        String str = Character.toString((char) primaryCode);
                        // Replaces the filled-in value with the first typed character and moves
                        // the cursor after it.
                        ed.setText(str);
                        ((LoginActivity) act).isSelectFromServer = false;
                        ed.setSelection(str.length());
                        return;
                    }
                }
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };


    /**
     * 大小写改变
     */
    private void changeKey() {
        // Flips only keys whose label passes isword. Codes shift by 32 because ASCII upper and
        // lower case letters differ by 32: 'a' is 97 and 'A' is 65.
        List<Keyboard.Key> keylist = k1.getKeys();
        if (isupper) {// 大写切换小写
            isupper = false;
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {// 小写切换大写
            isupper = true;
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * 有键盘返回true
     */
    public boolean isShowing() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        // Showing is skipped if the keyboard is already visible, but the reshuffle below still
        // runs, so in random mode each call gives a new layout.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            rela.setVisibility(View.VISIBLE);
        }
        if (WeaverApplication.config != null && WeaverApplication.config.isRandomKeyBoard) {
        	// Only the layout now on screen is shuffled: letters and digits for k1, symbols for
        	// k2.
        	if(keyboardView.getKeyboard() == k1) {
        		randomalpkey(k1);// 字母打乱
        		randomKeyboard();
        	} else {
        		randomSign(k2);// 符号打乱
        	}
        }
    }

    /**
     * 完成
     */
    public void doComplete() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            // Hides with INVISIBLE rather than GONE, so the views keep their space in the layout.
            keyboardView.setVisibility(View.INVISIBLE);
            rela.setVisibility(View.INVISIBLE);
        }
        // The listener is told on every call, even when the keyboard was already hidden.
        if (keyBoardListener != null) {
            keyBoardListener.onDo();
        }
    }

    /**
     * 关闭键盘
     */
    public void hideKeyboard() {
        // Unlike doComplete, this does not notify the listener.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
            rela.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isword(String str) {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        // True when the lowercased text occurs in the alphabet string, so any single letter a to z
        // of either case matches, while labels such as digits do not.
        if (wordstr.indexOf(str.toLowerCase()) > -1) {
            return true;
        }
        return false;
    }

    private boolean isNumber(String str){
		// Substring test against the digit string, so each single digit 0 to 9 matches.
		return "0123456789".contains(str);
	}

    /**
	 * 打乱键盘字母顺序
	 */
    private void randomalpkey(Keyboard k) {
    	List<Keyboard.Key> keylist = k.getKeys();
    	// Collects the letter keys in layout order. Their positions stay fixed, and only their
    	// labels and codes are rewritten.
    	List<Keyboard.Key> noList = new ArrayList<>();
    	for (int i = 0; i < keylist.size(); i++) {
			if(keylist.get(i).label != null &&
					isword(keylist.get(i).label.toString())) {
				noList.add(keylist.get(i));
			}
		}
    	
    	int noListCount = noList.size();
    	List<KeyModel> keyModels = new ArrayList<>();
    	List<KeyModel> oriModels = new LinkedList<>();
    	// Builds the pool: codes from 97 upward ('a', 'b', ...) for all but the last slot, then
    	// 'z' (122) for the last. With 26 letter keys that gives a to y followed by z.
    	for (int j = 0; j < noListCount - 1; j++) {// 'z'
			keyModels.add(new KeyModel(97 + j, (char) (97 + j) + ""));
		}
    	keyModels.add(new KeyModel(122, "z"));
    	
    	// 打乱字母顺序
    	Random r = new Random();
    	// Draws without replacement: each pass picks a random index among the entries left and
    	// removes it, so every pool entry lands in exactly one slot. With 3 entries the picks come
    	// from the ranges 0 to 2, then 0 to 1, then 0.
    	for (int x = 0; x < noListCount; x++) {
			int sign = r.nextInt(noListCount - x);
			oriModels.add(new KeyModel(keyModels.get(sign).getCode(), keyModels.get(sign).getLable()));
			keyModels.remove(sign);
		}
    	
    	for (int i = 0; i < noList.size(); i++) {
    		noList.get(i).label = isupper ? oriModels.get(i).getLable().toUpperCase() : oriModels.get(i).getLable();
    		// In upper case the code is lowered by 32 to match the uppercased label, as changeKey
    		// does.
    		noList.get(i).codes[0] = isupper ? oriModels.get(i).getCode() - 32 : oriModels.get(i).getCode();
		}
    	
    	// Setting the keyboard makes the view redraw with the new labels.
    	keyboardView.setKeyboard(k);
    }
    /**
     * 打乱键盘符号顺序
     */
    private void randomSign(Keyboard k) {
    	List<Keyboard.Key> keylist = k.getKeys();
    	List<Keyboard.Key> noList = new ArrayList<>();
    	for (int i = 0; i < keylist.size(); i++) {
			// Takes every labeled key that isSign does not exclude. The excluded special keys keep
			// their place, while all other k2 keys swap labels and codes among themselves.
			if(keylist.get(i).label != null &&
					isSign(keylist.get(i).codes[0])) {
				noList.add(keylist.get(i));
			}
		}
    	
    	int noListCount = noList.size();
    	List<KeyModel> oriModels = new ArrayList<>();// 打乱返回的list
    	LinkedList<KeyModel> remainingModels = new LinkedList<>();// 用于供应的list  打乱后删除已用的
    	// Unlike randomalpkey, the pool is the keys' own current values, so the set of symbols
    	// stays the same and only their order changes.
    	for (int i = 0; i < noListCount; i++) {
    		remainingModels.add(new KeyModel(noList.get(i).codes[0], noList.get(i).label.toString()));
		}
    	
    	// 打乱符号顺序
    	Random r = new Random();
    	for (int x = 0; x < noListCount; x++) {
			int sign = r.nextInt(noListCount - x);
			oriModels.add(new KeyModel(remainingModels.get(sign).getCode(), remainingModels.get(sign).getLable()));
			remainingModels.remove(sign);
		}
    	
    	for (int i = 0; i < noList.size(); i++) {
    		noList.get(i).label = oriModels.get(i).getLable();
    		noList.get(i).codes[0] = oriModels.get(i).getCode();
		}
    	
    	keyboardView.setKeyboard(k);
    }
    /**
     * 打乱键盘数字顺序
     */
    private void randomKeyboard() {
    	// Reshuffles the digit keys on k1 and does not call setKeyboard itself; in the shown
    	// callers it runs right after randomalpkey has put k1 on the view.
    	List<Keyboard.Key> keylist = k1.getKeys();
    	List<Keyboard.Key> noList = new ArrayList<Keyboard.Key>();
    	for (int i = 0; i < keylist.size(); i++) {
    		if(keylist.get(i).label != null &&
    				isNumber(keylist.get(i).label.toString())) {
    			noList.add(keylist.get(i));
    		}
    	}
    	// 按顺序生成数字键
    	LinkedList<KeyModel> oriModels = new LinkedList<>();
    	for (int i = 0; i < noList.size(); i++) {
    		// The pool is codes from 48 upward with matching labels, so n digit keys receive the
    		// digits 0 to n-1; with 10 keys that is 0 to 9.
    		oriModels.add(new KeyModel(48 + i, String.valueOf(i)));
    	}
    	// 打乱数字顺序
    	List<KeyModel> newModels = new ArrayList<>();
    	Random r = new Random();
    	// Same draw-without-replacement shuffle as in randomalpkey.
    	for (int x = 0; x < noList.size(); x++) {
    		int sign = r.nextInt(noList.size() - x);
    		newModels.add(new KeyModel(oriModels.get(sign).getCode(), oriModels.get(sign).getLable()));
    		oriModels.remove(sign);
    	}

    	for (int i = 0; i < noList.size(); i++) {
    		noList.get(i).label = newModels.get(i).getLable();
    		noList.get(i).codes[0] = newModels.get(i).getCode();
    	}
    }
    
    private boolean isSign(int num) {
    	// Excludes -1 (the value of Keyboard.KEYCODE_SHIFT), the done, mode-change and delete
    	// codes, and 32, the space character, so those keys never move.
    	if(num != -1 && 
			num != Keyboard.KEYCODE_DONE && 
			num != Keyboard.KEYCODE_MODE_CHANGE && 
			num != Keyboard.KEYCODE_DELETE && 
			num != 32) return true;
    	else return false;
    }
    
    
    /**
     * Code and label pair used as one entry of the shuffle pools.
     */
    class KeyModel {
    	private Integer code;
    	private String lable;
    	public KeyModel(Integer code, String lable) {
			super();
			this.code = code;
			this.lable = lable;
		}
		public Integer getCode() {
			return code;
		}
		public void setCode(Integer code) {
			this.code = code;
		}
		public String getLable() {
			return lable;
		}
		public void setLable(String lable) {
			this.lable = lable;
		}
		@Override
		public String toString() {
			return "KeyModel{" +
					"code=" + code +
					", lable='" + lable + '\'' +
					'}';
		}
	}

}
