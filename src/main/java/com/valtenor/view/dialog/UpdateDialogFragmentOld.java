/*
 * Shows a non-cancelable update dialog that either lists the changes read from a downloaded log
 * file or reports that no update is needed. The update flag and version number enter through the
 * constructor and are carried across recreation by onSaveInstanceState and onCreateDialog. build
 * inflates the layout, binds the "don't check" checkbox to the noCheckVersion preference and
 * routes the buttons to the dialog listener. getLog turns the log into HTML in sb and, separately,
 * collects list item text into textSb, which is what the dialog displays.
 */
package com.valtenor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.Constants;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.talrilia.imkit.widget.NewBaseDialogFragment;
import com.talrilia.imkit.widget.SimpleDialogFragment;
import com.valtenor.activity.WorkCenterSettingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 *更新app的dialog
 */
public class UpdateDialogFragmentOld extends SimpleDialogFragment {
    /**
     * Entry point: creates the fragment with its arguments, adds it under a fixed tag and makes it
     * non-cancelable, so it closes only through its own buttons.
     */
    public static void show(FragmentActivity activity, boolean isUpdate, String versionNum) {
        UpdateDialogFragmentOld fragment = new UpdateDialogFragmentOld(isUpdate, versionNum);
        fragment.show(activity.getSupportFragmentManager(), "morgan");
        fragment.setCancelable(false);
    }

    /**
     * Used when the system recreates the fragment; the fields then keep their defaults until
     * onCreateDialog restores them from the saved state.
     */
    public UpdateDialogFragmentOld() {
    }

    public UpdateDialogFragmentOld(boolean isUpdate, String versionNum) {
        this.isUpdate = isUpdate;
        this.versionNum = versionNum;
    }

    private boolean isUpdate;
    private String versionNum;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The current field values serve as defaults, so a bundle without these keys leaves them
        // unchanged.
        if (savedInstanceState != null) {
            isUpdate = savedInstanceState.getBoolean("isUpdate", isUpdate);
            versionNum = savedInstanceState.getString("versionNum", versionNum);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The rounded transparent background is set on the window as well as on the inflated view
        // in build.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.yuanjiao_trans_bg);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreateDialog; both sides must use the same keys.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isUpdate", isUpdate);
        outState.putString("versionNum", versionNum);
    }

    @Override
    public NewBaseDialogFragment.Builder build(NewBaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.check_update_version_old, null);
        CheckBox cb_3 = (CheckBox) view.findViewById(R.id.no_check_anymore);
        final SharedPreferences mPref = getActivity().getSharedPreferences("mPref", Context.MODE_PRIVATE); // 存储节点
        // In the settings screen the checkbox means "check automatically", so it shows the inverse
        // of noCheckVersion; elsewhere it keeps the layout's text and starts unchecked.
        if (getActivity() instanceof WorkCenterSettingActivity) {
            cb_3.setText(getActivity().getResources().getString(R.string.check_auto));
            cb_3.setChecked(!mPref.getBoolean("noCheckVersion", false));
        }
        view.setBackgroundResource(R.drawable.yuanjiao_trans_bg);
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = mPref.edit();// 获取编辑器
                // Keeps the stored meaning constant: noCheckVersion true means skip checks. In the
                // settings screen a checked box stores false; elsewhere a checked box stores true.
                if (getActivity() instanceof WorkCenterSettingActivity) {
                    editor.putBoolean("noCheckVersion", !isChecked);
                } else {
                    editor.putBoolean("noCheckVersion", isChecked);
                }
                // commit writes synchronously, so the preference is stored before the handler
                // returns.
                editor.commit();// 提交修改
            }

        });
        TextView version_num = (TextView) view.findViewById(R.id.version_num);
        version_num.setText("v " + versionNum);

        // Cancel only notifies firstClick; the two handlers below also call downLoadFun first,
        // then firstClick.
        view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(v, this);

                ISimpleDialogListener dialogListener = getDialogListener();
                if (dialogListener != null) {
                    dialogListener.firstClick();
                }

                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.update_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                ISimpleDialogListener dialogListener = getDialogListener();
                if (dialogListener != null) {
                    dialogListener.downLoadFun();
                    dialogListener.firstClick();
                }

                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                ISimpleDialogListener dialogListener = getDialogListener();
                if (dialogListener != null) {
                    dialogListener.downLoadFun();
                    dialogListener.firstClick();
                }

                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only one button set is visible at a time: the single "update now" button when the config
        // forces updates, otherwise the sure/cancel pair. A null config counts as not forced.
        LinearLayout layoutSureCancel = (LinearLayout) view.findViewById(R.id.layout_sure_cancel);
        TextView updateNow = (TextView) view.findViewById(R.id.update_now);
        if (Constants.config != null && Constants.config.isUpdateOnly) {
            layoutSureCancel.setVisibility(View.GONE);
            updateNow.setVisibility(View.VISIBLE);
        } else {
            layoutSureCancel.setVisibility(View.VISIBLE);
            updateNow.setVisibility(View.GONE);
        }

        final WebView wv = (WebView) view.findViewById(R.id.webview);
        final TextView tv = (TextView) view.findViewById(R.id.update_textcontent);
        builder.setView(view);
        wv.setBackgroundColor(Color.WHITE);
        // Parses the log for textSb; the returned HTML string is not used here.
        this.getLog();
        // With an update, the collected list text goes to the TextView; without one, the WebView
        // shows the no-update string as HTML and a title and close button are added.
        if (isUpdate) {
            tv.setText(textSb);
        } else {
            wv.loadDataWithBaseURL(null, getActivity().getResources().getString(R.string.no_need_to_update), "text/html", "UTF-8", null);
            builder.setTitle(R.string.prompt);
            builder.setPositiveButton(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    UpdateDialogFragmentOld.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        return builder;
    }

    /**
     * Tracks which HTML list, if any, is currently open while the log is parsed.
     */
    public enum Listmode {
        NONE,
        ORDERED,
        UNORDERED
    }

    /**
     * Shared by getLog, openList and closeList; it always ends as NONE after a full parse because
     * closeList runs after the loop.
     */
    private Listmode listMode = Listmode.NONE;
    /**
     * Rebuilt on each getLog call; openList and closeList append their tags to it.
     */
    private StringBuffer sb = null;
    /**
     * Plain-text list items, one per line, which is what build displays.
     */
    private StringBuffer textSb = new StringBuffer();

    /**
     * Reads log.txt line by line and maps each line's first character to markup. Example: "# Fix
     * crash" opens an ol, adds "<li>Fix crash</li>" and appends "Fix crash\n" to textSb; a
     * following "* New icon" first closes the ol, then opens a ul. Returns an empty string when
     * the file does not exist.
     */
    public String getLog() {
        sb = new StringBuffer();
        try {

            File revFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" +
                    WeaverApplication.application.getPackageName() + "/download/" + "log.txt");
            if (!revFile.exists()) {
                return sb.toString();
            }

            FileInputStream fis = new FileInputStream(revFile);
            // The file is decoded as GBK.
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "gbk"));
            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // An empty line keeps first at 0, so it falls to the default case and adds only a
                // newline.
                char first = 0;
                if (line.length() > 0)
                    first = line.charAt(0);
                switch (first) {
                    case '_':
                        // Headings, free text and the '$' marker all close any open list before
                        // writing.
                        closeList();
                        sb.append("<div class='subtitle'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    case '%':
                        closeList();
                        sb.append("<div class='title'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    // A lone marker such as "#" yields an empty item, since substring(1) of a
                    // one-character line is "".
                    case '#':
                        // listmode_ordered;
                        openList(Listmode.ORDERED);
                        sb.append("<li>" + line.substring(1).trim() + "</li>\n");
                        textSb.append(line.substring(1).trim() + "\n");
                        break;
                    case '*':
                        // listmode_unordered;
                        openList(Listmode.UNORDERED);
                        sb.append("<li>" + line.substring(1).trim() + "</li>\n");
                        textSb.append(line.substring(1).trim() + "\n");
                        break;
                    case '!':
                        closeList();
                        sb.append("<div class='freetext'>" + line.substring(1).trim() + "</div>\n");
                        break;
                    // '$' only ends the current list and writes nothing.
                    case '$':
                        closeList();
                        break;
                    // Other lines are copied as-is; if they contain a literal li tag, the tags are
                    // stripped and the text goes to textSb, so "<li>A</li>" adds "A\n".
                    default:
                        closeList();
                        sb.append(line + "\n");
                        if (line.contains("li>")) {
                            textSb.append(line.replace("<li>", "")
                                    .replace("</li>", "\n"));
                        }
                        break;
                }

            }
            // Closes a list still open at end of file so its tags are balanced.
            closeList();
            br.close();

        } catch (IOException e) {
            // On a read error the HTML collected so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Consecutive items of the same kind stay in one list; a change of kind closes the old list
     * before opening the new one.
     */
    private void openList(Listmode newMode) {
        if (listMode != newMode) {
            closeList();
            if (newMode == Listmode.ORDERED) {
                sb.append("<div class='list'><ol>\n");
            } else if (newMode == Listmode.UNORDERED) {
                sb.append("<div class='list'><ul>\n");
            }
            listMode = newMode;
        }
    }

    /**
     * Safe to call with no list open: it then appends nothing and just resets the mode.
     */
    private void closeList() {
        if (listMode == Listmode.ORDERED) {
            sb.append("</ol></div>\n");
        } else if (listMode == Listmode.UNORDERED) {
            sb.append("</ul></div>\n");
        }
        listMode = Listmode.NONE;
    }

}
