/*
 * Shows a small, non-focusable popup that previews a local image just above an anchor view, near
 * the screen's right edge. The private constructor builds and styles the popup, and the static
 * factory places it. A tap on the image closes the popup and is then passed to the caller's
 * listener.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.Utility;

public class RecommendPhotoPop extends PopupWindow {

  private RecommendPhotoPop(Context context, String localPath, View.OnClickListener listener) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.et_popup_recommend_photo, null, false);
    FrescoView imageView = (FrescoView) contentView.findViewById(R.id.et_recommend_photo);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup is dismissed before the caller's listener runs, so that listener sees it
        // closed.
        dismiss();

        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    imageView.setImageURI("file:///" + localPath);

    setContentView(contentView);
    setWidth(DensityUtils.dp2px(90));
    setHeight(DensityUtils.dp2px(135));
    setFocusable(false);
    // A background drawable is set together with outside touchability, so a touch outside the
    // popup dismisses it.
    setBackgroundDrawable(new ColorDrawable());
    setOutsideTouchable(true);
  }

  public static RecommendPhotoPop recommendPhoto(Context context, View anchor, String filePath, final View.OnClickListener listener) {

    RecommendPhotoPop pop = new RecommendPhotoPop(context, filePath, listener);
    int screenWidth = Utility.getScreenWidth(context);
    // Gravity.TOP | Gravity.LEFT measures x from the left. On a 360dp screen the 90dp popup spans 268dp to
    // 358dp, and y sits 138dp above the anchor: the 135dp height plus a 3dp gap.
    int right = screenWidth - DensityUtils.dp2px(92);
    int[] outLocation = new int[2];
    anchor.getLocationOnScreen(outLocation);
    pop.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, right, outLocation[1] - DensityUtils.dp2px(138));
    return pop;
  }
}
