/*
 * Builds a full-screen popup for typing a notice: it inflates the notice layout, opens the soft
 * keyboard on its input, and hands non-empty text to the caller's OnSureClickListener before
 * closing. The back icon, a tap on the outer rl_popup layout, and a released touch above the
 * pop_layout panel each hide the keyboard and dismiss without publishing. The save icon either
 * publishes or shows a localized hint toast and leaves the popup open.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class NoticeEditPopWin extends PopupWindow {

    private EditText input_edittext;
    private OnSureClickListener mClicklistener;
    private Activity mActivity;
    private View view;
    private View iv_back;

    /**
     * Receives the tapped save view and the typed text; it is called only when that text is
     * non-empty.
     */
    public interface OnSureClickListener {
        void OnSureClick(View view, String s);
    }

    public NoticeEditPopWin(final Activity activity, OnSureClickListener mClicklistener) {
        this.mActivity = activity;
        this.mClicklistener = mClicklistener;
        view = LayoutInflater.from(activity).inflate(R.layout.new_notice_layout, null);
        ((TextView)view.findViewById(R.id.tip)).setText(LanguageUtil.getText(activity,"write_notice"));
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracing enter and exit calls bracket each click handler in this class, with the
                // real work between them.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                KeyboardUtils.hideSoftInput(view);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_popup)).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                KeyboardUtils.hideSoftInput(view);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } );

        input_edittext = (EditText) view.findViewById( R.id.input_edittext );
        // The keyboard request is posted 100 ms later on the main thread, so it runs after the
        // constructor returns, when the caller can have shown the popup.
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(input_edittext);
            }
        }, 100L );

        view.findViewById( R.id.iv_save ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                String inputContent = input_edittext.getText().toString();
                // Only a zero-length string counts as empty here, so whitespace-only text is still
                // published.
                if (!TextUtils.isEmpty(inputContent)) {
                    publishNotice(view, inputContent);
                } else {
                    Toast.makeText( activity,LanguageUtil.getText(activity,"input_hint"), Toast.LENGTH_SHORT ).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        } );

        setOutsideTouchable( true );
        // Focusable is needed for the EditText inside a PopupWindow to take key input.
        setFocusable( true );
        view.setOnTouchListener( new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is read on each touch, in this root view's coordinates, so it
                // reflects the current layout.
                int height = view.findViewById( R.id.pop_layout ).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        KeyboardUtils.hideSoftInput(v);
                        dismiss();
                    }
                }
                // Every event is consumed. Only ACTION_UP above the panel dismisses, e.g. y 120
                // with a panel top of 400.
                return true;
            }
        } );

        setContentView( view );
        setHeight( ViewGroup.LayoutParams.MATCH_PARENT );
        setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        //设置弹出窗体的背景
        setBackgroundDrawable( new ColorDrawable( 0xb0000000 ) );
        setAnimationStyle( R.style.pop_bottom_anim );
    }

    /**
     * Calls the listener first, then hides the keyboard and dismisses; with no listener the popup
     * just closes and the text is dropped.
     */
    private void publishNotice(View rootView, String content) {
        if (mClicklistener != null) {
            mClicklistener.OnSureClick( rootView, content );
        }
        KeyboardUtils.hideSoftInput(rootView);
        dismiss();
    }
}
