/*
 * Row for a file message. It shows an icon resolved from a resource id, the file name, a readable
 * size and a progress bar tinted with atLinkColor. Full refreshes redraw all of these; the
 * FILE_PROGRESS key redraws only the bar, and FAILED_MSG also hides the bar after the base class
 * updates the failed icon.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.utils.FileUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FileMessageView extends AbstractMessageView {

    protected View fileContent;
    protected TextView fileName;
    protected TextView fileLength;
    protected ImageView fileIcon;
    protected TextView fileDownloadStatus;
    protected MaterialProgressBar progressBar;

    public FileMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        fileContent = findViewById(R.id.et_file_content);
        fileName = (TextView) findViewById(R.id.et_tv_file_name);
        fileLength = (TextView) findViewById(R.id.et_tv_file_length);
        fileIcon = (ImageView) findViewById(R.id.et_file_icon);
        fileDownloadStatus = (TextView) findViewById(R.id.et_tv_file_downloaded);
        progressBar = (MaterialProgressBar) findViewById(R.id.et_file_progress);
        // Runs after super.init has set atLinkColor, so the tint uses that fixed link color.
        renderProgressBar();
        fileContent.setVisibility(VISIBLE);
        fileContent.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    private void renderProgressBar() {
        // set progress color
        ColorStateList stateList = ColorStateList.valueOf(atLinkColor);
        progressBar.setProgressTintList(stateList);
    }

    @Override
    protected View getContentView() {
        return fileContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // the icon uri path holds the drawable resource id after a leading '/'
        fileIcon.setImageDrawable(
                ContextCompat.getDrawable(mContext, Integer.parseInt(message.entityIcon.getPath().substring(1)))
        );
        fileName.setText(message.entityName);
        fileLength.setText(FileUtils.byte2FitMemorySize(message.fileLength));
        renderProgress(message.progress);
    }

    @Override
    public void refreshUI(String item) {
        super.refreshUI(item);
        if ("FILE_PROGRESS".equals(item)) {
            // Redraws only the bar from message.progress, leaving the icon and text unchanged.
            renderProgress(message.progress);
        } else if ("FAILED_MSG".equals(item)) {
            progressBar.setVisibility(GONE);
        }
    }

    private void renderProgress(int progress) {
        // The bar shows only for values strictly between 0 and 100: 45 shows the bar at 45, while
        // 0, 100 and any value outside that range hide it.
        if (progress > 0 && progress < 100) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(GONE);
        }
    }
}
