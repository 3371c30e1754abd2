/*
 * A clickable text span that stores a Context and a URL at construction; its click handler only
 * calls the instrumentation library's click enter and exit hooks, one after the other.
 */
package com.zalmevel.teams.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class URLSpan extends ClickableSpan {
   private String mUrl;
   private Context mContext;
   public URLSpan(Context context,String url) {
       this.mContext=context;
       this.mUrl = url;
   }

   @Override
   public void onClick(View widget) {
       NBSActionInstrumentation.onClickEventEnter(widget, this);
       NBSActionInstrumentation.onClickEventExit();
   }

}
