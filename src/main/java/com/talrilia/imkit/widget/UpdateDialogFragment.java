/*
 * Shows a non-cancelable dialog that either offers an app upgrade or says none is needed, and
 * renders release notes read from a local log file. The static show methods build the fragment,
 * and build lays out the view, the title and the buttons from isUpdate and from flags found in
 * updateUrl. getLog turns the file's prefixed lines into HTML through openList and closeList,
 * which share the sb buffer and the listMode state. The four constructor values are saved to the
 * instance state and restored from it, so they survive re-creation through the no-arg constructor.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.platform.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 更新对话框
 */
public class UpdateDialogFragment extends SimpleDialogFragment {

  /**
   * Shown only as a value that is saved and restored here; build never reads it.
   */
  private String newVersionNumber = "";
  private String updateUrl;
  private boolean isUpdate;

  private Listmode listMode = Listmode.NONE;

  /**
   * Output buffer for getLog; it is replaced at the start of each getLog call, so openList and
   * closeList only work during that call.
   */
  private StringBuffer sb = null;
  private boolean isOnlineUpdate = false;
  private String serverAdd;


  public UpdateDialogFragment(boolean isUpdate, String newVersionNumber, String updateUrl) {
    this.isUpdate = isUpdate;
    this.newVersionNumber = newVersionNumber;
    this.updateUrl = updateUrl;
  }

  public UpdateDialogFragment(boolean isUpdate, String newVersionNumber, boolean isOnlineUpdate,
      String updateUrl) {
    this.isUpdate = isUpdate;
    this.newVersionNumber = newVersionNumber;
    this.isOnlineUpdate = isOnlineUpdate;
    this.updateUrl = updateUrl;
  }

  public UpdateDialogFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The framework re-creates fragments through the public no-arg constructor, so these keys,
    // written by onSaveInstanceState, are the only way the values come back; the current field is
    // the fallback when a key is missing.
    if (savedInstanceState != null) {
      isUpdate = savedInstanceState.getBoolean("isUpdate", isUpdate);
      newVersionNumber = savedInstanceState.getString("newVersionNumber", newVersionNumber);
      isOnlineUpdate = savedInstanceState.getBoolean("isOnlineUpdate", isOnlineUpdate);
      updateUrl = savedInstanceState.getString("updateUrl", updateUrl);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isUpdate", isUpdate);
    outState.putString("newVersionNumber", newVersionNumber);
    outState.putBoolean("isOnlineUpdate", isOnlineUpdate);
    outState.putString("updateUrl", updateUrl);
  }

  /**
   * 获取实例
   *
   * @return 新的对话框实例
   */
  public static final UpdateDialogFragment newInstance() {
    return new UpdateDialogFragment();
  }

  public static void show(FragmentActivity activity, boolean isUpdate, String newVersionNumber,
      String updateUrl) {
    UpdateDialogFragment dialogFragment = new UpdateDialogFragment(isUpdate, newVersionNumber,
        updateUrl);
    // setCancelable(false) makes back presses and outside touches leave the dialog open, so only a
    // button's handler closes it.
    dialogFragment.show(activity.getSupportFragmentManager(), "jayne");
    dialogFragment.setCancelable(false);
  }

  public static void show(FragmentActivity activity, boolean isUpdate, String newVersionNumber,
      boolean isOnlineUpdate, String updateUrl) {
    UpdateDialogFragment dialogFragment = new UpdateDialogFragment(isUpdate, newVersionNumber,
        isOnlineUpdate, updateUrl);
    dialogFragment.show(activity.getSupportFragmentManager(), "jayne");
    dialogFragment.setCancelable(false);
  }

  /*
   * 描    述：SimpleDialogFragment抽象方法
   */
  @Override
  public NewBaseDialogFragment.Builder build(NewBaseDialogFragment.Builder builder) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.check_update_version, null);

    // Ticking or unticking the box is written at once under "noCheckVersion" in the "mPref"
    // preferences, and commit saves it synchronously.
    final CheckBox checkBox = view.findViewById(R.id.no_check_anymore);
    //判断是否已经取消勾选再也不验证版本选择框
    final SharedPreferences mPref = getActivity().getSharedPreferences("mPref", Context.MODE_PRIVATE);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("noCheckVersion", isChecked);
        editor.commit();
      }
    });
    final TextView downloadedText = view.findViewById(R.id.downloaded_text);
    final WebView webView = view.findViewById(R.id.webview);
    builder.setView(view);
    // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
    webView.setBackgroundColor(-1); // 设置背景色
    String logText = getLog();
    if (isUpdate) {
      int versionSystem = R.string.upgrade;
      int titleLog = R.string.upgrade;
      downloadedText.setVisibility(View.GONE); //下载按钮隐藏
      builder.setTitle(LanguageUtil.getText(getActivity(), "update"));
      // A missing or empty log file gives an empty string, so the WebView is hidden rather than
      // left blank.
      if (StringUtils.isBlank(logText)) {
        webView.setVisibility(View.GONE);
      } else {
        String decodedLog;
        try {
          // Text that is not valid URL encoding throws IllegalArgumentException and is kept as it
          // is.
          decodedLog = URLDecoder.decode(logText);
        } catch (IllegalArgumentException e) {
          decodedLog = logText;
        }
        // With the "logusetext:" marker, the decoded text loses that first marker and appears as
        // scrollable plain text; otherwise the undecoded log is loaded into the WebView as HTML.
        if (decodedLog.startsWith("logusetext:")) {
          TextView logUseText = (TextView) view.findViewById(R.id.textlog);
          logUseText.setMovementMethod(ScrollingMovementMethod.getInstance());

          logUseText.setVisibility(View.VISIBLE);
          logUseText.setText(new String(decodedLog.replaceFirst("logusetext:", "")));
        } else {
          webView.loadDataWithBaseURL(null, logText, "text/html", "UTF-8", null);
        }
      }

      // The upgrade button is left out only when updateUrl contains "shouldHideAppUpdate=1"; a
      // null or empty URL still shows it.
      if (StringUtils.isEmpty(updateUrl)
          || StringUtils.isNotEmpty(updateUrl) && !updateUrl.contains("shouldHideAppUpdate=1")) {
        builder.setPositiveButton("立刻升级", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
            ISimpleDialogListener mListener = getDialogListener();
            if (mListener != null) {

              // The listener's download callback runs before firstClick; dismiss runs before both.
              mListener.downLoadFun();
              mListener.firstClick();
            }
          }

        });
      }

      // 强制更新，只能下载不能取消
      //如果url中携带forceUpdate=1参数则强制更新
      boolean isForceUpdate = false;
      // A forced update means no refuse button, because the dialog also can't be cancelled; either
      // the URL flag or the global and_force_update config turns this on.
      if (StringUtils.isNotEmpty(updateUrl) && updateUrl.contains("forceUpdate=1")) {
        isForceUpdate = true;
      }
      if (!(isForceUpdate || WeaverApplication.config != null && WeaverApplication.config.and_force_update)) {
        builder.setNegativeButton("残忍拒绝", new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            dismiss();
            ISimpleDialogListener mListener = getDialogListener();
            if (mListener != null) {
                mListener.firstClick();
            }
          }
        });

      }
    } else {
      // For the no-update case the WebView shows the no_need_to_update string resource, and the
      // single button only dismisses.
      webView.loadDataWithBaseURL(null, getActivity().getResources().getString(R.string.no_need_to_update),
          "text/html", "UTF-8", null);
      builder.setTitle(R.string.prompt);
      builder.setPositiveButton(R.string.close, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dismiss();
        }
      });

    }

    return builder;
  }

  /**
   * 安装apk文件
   */

  protected void installApk(File file) {
    // 通过Intent安装APK文件
    Intent intent = new Intent();
    // From Android N onward file URIs can't be shared with other apps, so the APK goes through a
    // FileProvider with the authority package name plus ".fileProvider", which the manifest must
    // declare; the read grant lets the installer open it.
    intent.setAction("android.intent.action.VIEW");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri contentUri = FileProvider.getUriForFile(getActivity(),
          getActivity().getPackageName() + ".fileProvider", file);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
    } else {
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    }
    startActivity(intent);
  }

  private String getLog() {
    sb = new StringBuffer();
    try {
      // Reads log.txt from the app's download folder on external storage, decoded as GBK.
      String path = Environment.getExternalStorageDirectory() + "/Android/data/" + WeaverApplication.application.getPackageName() + "/download";
      File file = new File(path,"log.txt");
      if (!file.exists()) return sb.toString();

      FileInputStream in = new FileInputStream(file);
      InputStreamReader reader = new InputStreamReader(in, "gbk");
      BufferedReader br = new BufferedReader(reader);
      String inputLine = "";
      inputLine = br.readLine();
      while (inputLine != null) {
        inputLine = inputLine.trim();

        // Each trimmed line's first character picks its markup, and a blank line gets char 0 and
        // falls to the default. For example, "# a", "# b", "* c" give one ol holding a and b, then
        // closing tags, then a ul holding c, which the closeList after the loop closes. Plain
        // lines are copied through unchanged.
        char prefix = inputLine.length() > 0 ? inputLine.charAt(0) : 0;
        switch (prefix) {
          case '_':
            closeList();
            sb.append("<div class='subtitle'>" + inputLine.substring(1).trim() + "</div>\n");
            break;
          case '#':
            openList(Listmode.ORDERED); //ordered list
            sb.append("<li>" + inputLine.substring(1).trim() + "</li>\n");
            break;
          case '*':
            openList(Listmode.UNORDERED); //unordered list
            sb.append("<li>" + inputLine.substring(1).trim() + "</li>\n");
            break;
          case '$':
            // Prints nothing; it only ends any open list, which starts a new paragraph.
            closeList();       //new_paragraph
            break;
          case '!':
            closeList();
            sb.append("<div class='freetext'>" + inputLine.substring(1).trim() + "</div>\n");
            break;
          case '%':
            closeList();
            sb.append("<div class='title'>" + inputLine.substring(1).trim() + "</div>\n");
            break;
          default:
            closeList();
            sb.append(inputLine + "\n");
            break;
        }
        inputLine = br.readLine();
      }

      closeList();
      br.close();
    } catch (IOException e) {
      // Read errors are only logged, so the caller gets whatever HTML was built before the
      // failure.
      e.printStackTrace();
    }
    return sb.toString();
  }

  private void openList(Listmode mode) {
    // The same mode twice in a row keeps adding items to one list; a change of mode closes the old
    // list before opening the new one.
    if (listMode != mode) {
      closeList();
      if (mode == Listmode.ORDERED) {
        sb.append("<div class='list'><ol>\n");
      } else if (mode == Listmode.UNORDERED) {
        sb.append("<div class='list'><ul>\n");
      }
      listMode = mode;
    }
  }

  /**
   * Writes the closing tags for the current mode and resets it to NONE, so extra calls add
   * nothing.
   */
  private void closeList() {
    if (listMode == Listmode.ORDERED) {
      sb.append("</ol></div>\n");
    } else if (listMode == Listmode.UNORDERED) {
      sb.append("</ul></div>\n");
    }
    listMode = Listmode.NONE;
  }

  private enum Listmode {
    NONE, ORDERED, UNORDERED
  }


  public String getVersionName() throws Exception {
    // 获取packagemanager的实例
    PackageManager packageManager = getContext().getPackageManager();
    // getPackageName()是你当前类的包名，0代表是获取版本信息
    PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
    return packInfo.versionName;
  }

  /**
   * Tells whether the file at pathName parses as an APK with a real icon; any exception, such as a
   * default icon that isn't a BitmapDrawable, gives false.
   */
  public Boolean parseApkomplete(Context context, String pathName) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageArchiveInfo(pathName, 0);
      if (info == null) {
        return false;
      }
      // Without these source paths the archive's resources, including its icon, can't be loaded.
      info.applicationInfo.sourceDir = pathName;
      info.applicationInfo.publicSourceDir = pathName;
      Drawable icon = info.applicationInfo.loadIcon(pm);
      if (icon == null) {
        return false;
      }
      if (icon instanceof BitmapDrawable) {
        Bitmap image = ((BitmapDrawable) icon).getBitmap(); //缺省图片，损坏文件
        // Bitmaps are compared by reference: if the file's icon is the very bitmap of the default
        // activity icon, the archive is treated as damaged.
        if (image == ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap()) {
          return false;
        }
      }

      return true;
    } catch (Exception e) {
      return false;
    }

  }

}
