/*
 * Packs the app's log directory into a timestamped zip and hands the zip path to a callback. The
 * errorLogs output folder is emptied or created first. The zip work runs inside an RxJava
 * Observable that must finish within one minute; RxThreadUtils.observableToMain sets its threads.
 * A BaseObserver built with the processing text receives the result. On success the callback gets
 * the zip path; on error or timeout a toast is shown and onFail also receives the zip path.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.platform.util.ActivityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;

public class EmLogFileUtils {
    public static final String LOG_DIRECTORY_NAME = "weaverlogcat7";

    public static void getZipFilePath(final Context context, final CommonRequestCallback<String, String> callback) {

        try {
            // The folder being zipped sits under the external storage root. The zip is written
            // under ActivityUtil.getDeviceRootPath().
            final String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator; //SDCard路径
            final String errorLogDir = ActivityUtil.getDeviceRootPath() + LOG_DIRECTORY_NAME + File.separator + "errorLogs";

            File file = new File(errorLogDir);
            try {
                // Clearing first leaves only the newest zip in errorLogs. Errors here are only
                // printed, and the zip still runs.
                if (file.exists()) { //判断文件目录是否存在
                    FileUtils.deleteAllInDir(file); //删除该目录下所有文件
                }
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs(); //创建目录
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // The name is the directory name plus the current time to the second, in the pattern
            // yyyy-MM-dd-HH-mm-ss.
            final String zipPath = errorLogDir + File.separator + LOG_DIRECTORY_NAME + "-" + formatter.format(curDate) + ".zip";  //压缩包路径

            // The zip runs when the observer subscribes. Start, end and elapsed milliseconds are
            // logged.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    long s = System.currentTimeMillis();
                    Log.d("ZipUtils.zip", "start = " + s);
                    ZipUtils.ZipFolder(PATH + LOG_DIRECTORY_NAME, zipPath);
                    long end = System.currentTimeMillis();
                    Log.d("ZipUtils.zip", "end = " + end);
                    Log.d("ZipUtils.zip", "耗时 = " + (end - s));
                    emitter.onNext(zipPath);
                    emitter.onComplete();
                }
            }).timeout(1, TimeUnit.MINUTES)
                    .compose(RxThreadUtils.<String>observableToMain())
                    .subscribe(new BaseObserver<String>(context, LanguageUtil.getText(context, "processing")) {
                        @Override
                        public void onSuccess(String s) {
                            callback.onSuccess(s);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ActivityUtil.DisplayShortToast(context, "文件压缩失败");
                            callback.onFail(zipPath);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
}
