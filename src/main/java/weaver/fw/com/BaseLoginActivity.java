/*
 * Checks a server for a newer app build, offers it through UpdateDialogFragment, and downloads and
 * installs the package when the user confirms. updateDataFromServer runs the check on a background
 * task and stores the returned download link in updateUrl and the version in newVersionNumber. The
 * dialog's downLoadFun then calls downLoadApk, which reads both fields, so the check must finish
 * first. downLoadApk either hands a loadUseWeb=1 link to the browser or starts startDownLoad's
 * worker thread, which fills the progress dialog, checks the file's package and signatures, and
 * launches the system installer. The shared preference flag isLoadingAPK is set when a download
 * starts and cleared after the download call returns or throws.
 */
package weaver.fw.com;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadBean;
import com.zalmevel.platform.listener.HttpDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.talrilia.imkit.widget.UpdateDialogFragment;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaseLoginActivity extends AppCompatBaseActivity implements ISimpleDialogListener{
    /**
     * Download link from the last check; null or empty when no update was found. downLoadApk and
     * startDownLoad both read it.
     */
    private String updateUrl;
    /**
     * Version offered by the server, written on the check's background thread before the link is
     * returned; it appears in the dialog and in the saved file name.
     */
    public String newVersionNumber="";
    /**
     * force is not read here. With no sysCid, the id cached under the server-and-user key plus
     * "_syscid" is used.
     */
    public void updateDataFromServer(final String sysCid, final boolean force) {
        // A missing config does not block the check; only a config with and_pre_update false does.
        if(WeaverApplication.config!=null && !WeaverApplication.config.and_pre_update) return;

        EMobileTask.doAsync(this,null,null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String adpn = null;
                try {
                     adpn = URLEncoder.encode(getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If encoding fails, adpn stays null, so it falls back to empty rather than the
                // text "null" in the query.
                if (StringUtils.isEmpty(adpn)) {
                    adpn = "";
                }

                String cid = sysCid;
                try {
                    if (StringUtils.isEmpty(cid)) {
                        cid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                String mServerAdd = "https://upgrade.example/clientupgrade.do?clientid=" + ActivityUtil.getUpdateClientid(BaseLoginActivity.this) + "&adpn=" + adpn + "&serverVersion=7.0&model=" + URLEncoder.encode(Build.MODEL) + "&clientOSVersion=" + URLEncoder.encode(Build.VERSION.SDK) + "&cid=" + URLEncoder.encode(cid);

                // When update_check_android is set, the request goes to the logged-in server's
                // updateCheck endpoint instead, carrying only the client type and language; the
                // package, model, OS and id parameters are dropped.
                if(WeaverApplication.config!=null && WeaverApplication.config.update_check_android){

                    Locale userLocal = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                    String country = userLocal.getCountry();
                    String lang = userLocal.getLanguage();
                    // Only country TW changes the value: a Taiwan Chinese locale sends "zh_TW",
                    // while mainland Chinese sends just "zh" and English sends "en".
                    if("TW".equalsIgnoreCase(country)){ //只区分繁体
                        lang = "zh_TW";
                    }
                    mServerAdd =  WeaverApplication.application.getServerAddressNoEmp() +"/client/updateCheck?client_type=3&lang_type=" + lang;
                }
                JSONObject jsonObject = OkHttpHelper.getInstance(BaseLoginActivity.this).getAndGetJson(mServerAdd);


                String mWebNewVersionNumber = ActivityUtil.getDataFromJson(jsonObject,"version");
                String mWebView = ActivityUtil.getVersionName(BaseLoginActivity.this);

                // A comparison that throws is logged and treated as no update.
                boolean needupdate = false;
                try{
                    needupdate = ActivityUtil.isNeedUpdate(mWebNewVersionNumber, mWebView);
                }catch (Exception e){
                    LogUtils.showInfoLog("DevUser",e.getMessage());
                }
                    // The literal "null" is rejected as well as empty text. With no usable version
                    // the task returns null and no dialog opens.
                    if (StringUtils.isNotEmpty(mWebNewVersionNumber) && !"null".equals(mWebNewVersionNumber)) {
                        if (needupdate) {// 先判断是否需要更新
                            newVersionNumber = mWebNewVersionNumber;
                            ActivityUtil.downLoadHtml(BaseLoginActivity.this, jsonObject);
                            return ActivityUtil.getDataFromJson(jsonObject, "url");
                        }
                    }
                 return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String s) {
                // Stored even when null, so a later check that finds nothing clears the previous
                // link.
                updateUrl = s;
                if (StringUtils.isNotEmpty(s)) {
                    UpdateDialogFragment.show(BaseLoginActivity.this, true, newVersionNumber, s);
                }
            }
        }, new Callback<Exception>() {
            // Failures of the check are ignored, so a network error shows nothing to the user.
            @Override
            public void onCallback(Exception e) {
            }
        });


    }

    @Override
    public void autoDownloadAPKwhenWifi() {

    }

    @Override
    public void firstClick() {

    }

    @Override
    public void deleteDownloadedAPK() {

    }

    /**
     * Entry point from the update dialog; always downloads with the progress dialog shown.
     */
    @Override
    public void downLoadFun() {
        downLoadApk(true);

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }


    /**
     * Progress dialog and its views, reused across downloads: the dialog is created once, while
     * its content view is inflated again on each download.
     */
    private Dialog dialog;
    private TextView percent;
    private ProgressBar progressBar;
    private TextView size;
    private void downLoadApk(final boolean isShowLoadingDialog) {


        // A link containing loadUseWeb=1 is opened in the browser instead of being downloaded
        // here, and the isLoadingAPK flag is left untouched.
        if(StringUtils.isNotEmpty(updateUrl) && updateUrl.contains("loadUseWeb=1")){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                ActivityUtil.DisplayToast(BaseLoginActivity.this, "调用系统浏览器打开失败");
            }
            return;
        }


        // Set before the thread starts; startDownLoad clears it on both its normal and exception
        // paths.
        WeaverApplication.mPref.edit()
                .putBoolean("isLoadingAPK", true).apply();

        if (dialog == null) {
            dialog = new Dialog(this, R.style.AlertDialogStyle);
        }
        // FLAG_SECURE keeps the progress dialog out of screenshots and screen recording when the
        // config asks for it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View view = View.inflate(this, R.layout.down_load_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        percent = (TextView) view.findViewById(R.id.percenter);
        size = (TextView) view.findViewById(R.id.size);
        // The worker starts before the dialog is shown; its progress updates go through
        // runOnUiThread and are applied only in dialog mode.
        startDownLoad(isShowLoadingDialog);
        if (isShowLoadingDialog) {
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    public void startDownLoad(final boolean isShowLoadingDialog) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // "https" is replaced before "http"; the other order would strip "http" out of
                    // "https" and leave a stray "s". The result is the server address without
                    // "client.do", passed through getEnglishOrNomberForString, minus the scheme
                    // words.
                    String mApkName = ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAdd().replace("client.do","")).replace("https","").replace("http","");
                    // Example: version 7.2 gives "Emobile_<server part>_7.2.apk" in the cache
                    // directory, so downloading the same version again targets the same path.
                    final String mName = "Emobile_" + mApkName + "_" + newVersionNumber + ".apk";
                    final File apkFile = new File(getCacheDir(),
                            mName);
					String downUrl = updateUrl;

                    OkHttpHelper.getInstance(BaseLoginActivity.this).downL(downUrl, apkFile, new HttpDownLoadListener() {
						@Override
						public void success(Object o) {
							if (isShowLoadingDialog) {
								dialog.dismiss();
							}
							// A file that fails the package and signature check is deleted instead
							// of installed; the user gets a failure toast only in dialog mode.
							if (isSignedLikeInstalledApp(apkFile)) {
								installApk(apkFile);
							} else {
								apkFile.delete();
								if (isShowLoadingDialog) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ActivityUtil.DisplayToast(BaseLoginActivity.this, getResources().getString(R.string.download_fail));
										}
									});
								}
							}
						}

						@Override
						public void failed(Exception e) {
							if (isShowLoadingDialog) {
								dialog.dismiss();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ActivityUtil.DisplayToast(BaseLoginActivity.this, getResources().getString(R.string.download_fail));
									}
								});
							}
						}

						@Override
						public void onDownLoading(final DownLoadBean downLoadBean) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isShowLoadingDialog) {
										progressBar.setProgress((int)downLoadBean.getProgress());
										percent.setText(downLoadBean.getProgress() + "%");
										size.setText(downLoadBean.getTitle());

									}
								}
							});
						}
					});

                    // Cleared once downL returns; this runs right after that call, not inside the
                    // listener's success or failed methods.
                    WeaverApplication.mPref
                            .edit()
                            .putBoolean("isLoadingAPK", false).apply();

                } catch (Exception e) {
                    WeaverApplication.mPref
                            .edit()
                            .putBoolean("isLoadingAPK", false).apply();

                    if (isShowLoadingDialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowLoadingDialog) {
                                    ActivityUtil.DisplayToast(BaseLoginActivity.this, getResources().getString(R.string.download_fail));
                                }
                            }
                        });
                    }

                    e.printStackTrace();
                    if (isShowLoadingDialog) {
                        dialog.dismiss();
                    }
                }
            }
        }.start();
    }


    /**
     * Returns true only when the archive parses, declares this app's package name, and its signer
     * set equals the installed app's. Signers are compared as sets, so order does not matter. An
     * archive that reports no signatures passes; any exception, including a missing file, returns
     * false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            if (archive.signatures == null || archive.signatures.length == 0) {
                return true;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
            Uri apkUri = FileUtils.getFileProvideUri(BaseLoginActivity.this,file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


}
