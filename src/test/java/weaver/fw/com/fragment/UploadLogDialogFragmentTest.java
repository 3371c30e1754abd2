package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.platform.util.LogUtils;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.SettingActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** Settings → upload log: the log folder is zipped, uploaded as media and reported as the user's client log. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogDialogFragmentTest {

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void uploadsTheZippedLogAndReportsIt() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // a device with shared storage, where the app writes its log folder
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            LogUtils.writeLog2File("scan", "mQrResult: test");
            Intent intent = new Intent(WeaverApplication.application, SettingActivity.class).putExtra("server", b.address);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_upload_log).getVisibility()); // the server's client_log_report_flag
            settings.findViewById(R.id.ll_upload_log).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            View sure = withText(confirm.getWindow().getDecorView(), "确定");
            assertNotNull(sure);
            // the row's click listener is on the row holding the text
            (sure.hasOnClickListeners() ? sure : (View) sure.getParent()).performClick();

            JsonArray logs = b.server.store().list("client_logs");
            assertTrue(TestBackend.waitFor(() -> logs.size() > 0, 15000));
            JsonObject log = logs.get(0).getAsJsonObject();
            assertEquals("1", log.get("user_id").getAsString());
            assertEquals("张三", log.get("baseUserName").getAsString());
            assertTrue(log.get("filename").getAsString(), log.get("filename").getAsString().endsWith(".zip"));
            assertEquals("日志上传成功", TestBackend.waitFor(ShadowToast::getTextOfLatestToast, 5000));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}
