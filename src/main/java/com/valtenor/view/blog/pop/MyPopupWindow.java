/*
 * Builds a full-screen popup from a layout, animates its panel in from the bottom and shows it at
 * the bottom of the given view as soon as it is constructed. Tapping outside the panel or tapping
 * the third button closes it. The first two buttons and the row that holds the first button are
 * exposed, so callers attach their own actions after construction while the popup is already
 * showing.
 */
package com.valtenor.view.blog.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import weaver.fw.com.weaverlibrary.R;

/**
 * Description:自定义PopWindow
 */

public class MyPopupWindow extends PopupWindow {
    private Button button1, button2, button3;// 按钮
    private LinearLayout ll_btn1;
    
    /**
     * v is only the anchor whose window the popup is shown in; the click listeners below take
     * their own v.
     */
    public MyPopupWindow(Context context, View v) {
    	final View parent1 = View.inflate(context, R.layout.blog_my_popup_layout, null);
        // The root fills the screen, so a tap anywhere outside the inner panel lands here and
        // closes the popup.
        parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSActionInstrumentation.onClickEventEnter(v, this);
            	dismiss();
            	NBSActionInstrumentation.onClickEventExit();
            }
        });
        parent1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) parent1.findViewById(R.id.blog_my_popupwindows_ll_popup);
        //动画效果，从下往上
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        button1 = (Button) parent1.findViewById(R.id.blog_my_popupwindows_btn1);
        button2 = (Button) parent1.findViewById(R.id.blog_my_popupwindows_btn2);
        button3 = (Button) parent1.findViewById(R.id.blog_my_popupwindows_btn3);
        ll_btn1 =(LinearLayout)parent1.findViewById(R.id.ll_btn1);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable before outside touches and the back key dismiss
        // it on older platforms.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(parent1);
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.update();
        
        button3.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		NBSActionInstrumentation.onClickEventEnter(v, this);
        		dismiss();
        		NBSActionInstrumentation.onClickEventExit();
        	}
        });
    }
    
    public Button getButton1() {
    	return button1;
    }
    
    public Button getButton2() {
    	return button2;
    }
    
    /**
     * Returns the row holding the first button, so a caller can hide the whole row rather than
     * just the button.
     */
    public View getButton1Parent() {
    	return ll_btn1;
    }

}
