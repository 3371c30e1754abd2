package com.megvii.livenesslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.google.gson.JsonObject;
import com.megvii.livenessdetection.DetectionFrame;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.BaiduFaceDetectActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.SwitchButton;
import weaver.fw.com.weaverlibrary.R;

/**
 * Face enrolment (CollectionLivenessActivity): the picture of a frame that passed the quality check is uploaded
 * (/api/media/upload) and recorded as the user's face (/api/face/formation); the face check (/api/face/verify, the
 * liveness screens' post) then passes with that picture and refuses another. The detector itself is licensed and
 * the licence is refused here, so the test hands the screen the frame as the detector would.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCollectionTest {

    @Test
    public void collectedFaceIsRecordedAndThenVerified() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // the device's storage, where the screen keeps the picture
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Intent intent = new Intent(WeaverApplication.application, CollectionLivenessActivity.class);
            CollectionLivenessActivity screen = Robolectric.buildActivity(CollectionLivenessActivity.class, intent).setup().get();
            int w = 64, h = 48;
            screen.faceInfoChecker(Collections.emptyList(), new DetectionFrame(new byte[w * h * 3 / 2], w, h, 0, null));
            assertTrue(screen.findViewById(R.id.collection_bottom).isShown());

            screen.findViewById(R.id.complete_text).performClick();
            ShadowActivity shadow = shadowOf(screen);
            assertTrue(TestBackend.waitFor(screen::isFinishing, 10000));
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertTrue(shadow.getResultIntent().getBooleanExtra("isSuccess", false));
            JsonObject face = b.server.store().find("faces", "userId", "1");
            assertNotNull(face);

            // the face check of the liveness screens, with the recorded picture and with another one
            File recorded = File.createTempFile("face", ".jpg");
            try (FileOutputStream out = new FileOutputStream(recorded)) {
                out.write(b.server.store().media(face.get("mediaId").getAsString()).bytes);
            }
            File other = File.createTempFile("other", ".jpg");
            try (FileOutputStream out = new FileOutputStream(other)) {
                out.write(new byte[]{1, 2, 3});
            }
            Map<String, String> params = new HashMap<>();
            params.put("delta", "1");
            String url = WeaverApplication.config.contacts.server + "/api/face/verify";
            OkHttpHelper http = OkHttpHelper.getInstance(screen);
            JSONObject pass = http.verfyFace(url, recorded, recorded, params);
            assertEquals("0", ActivityUtil.getDataFromJson(pass, "errcode"));
            JSONObject refuse = http.verfyFace(url, other, other, params);
            assertEquals("10011", ActivityUtil.getDataFromJson(refuse, "errcode"));
        } finally {
            b.stop();
        }
    }

    /** the security settings once their face row shows (the user has no recorded face), the camera allowed */
    private static PatternLockActivity securitySettings(TestBackend b) throws InterruptedException {
        shadowOf(WeaverApplication.application).grantPermissions(Manifest.permission.CAMERA);
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class,
                new Intent(WeaverApplication.application, PatternLockActivity.class).putExtra("server", b.address)).setup().get();
        View row = lock.findViewById(R.id.face_layout);
        assertTrue(TestBackend.waitFor(() -> row.getVisibility() == View.VISIBLE, 10000));
        return lock;
    }

    /** the face switch turned on: enrolment is asked for, and refused; the switch turns back off, face unlock stays off */
    private static void switchedOnAndRefused(PatternLockActivity lock) throws InterruptedException {
        View faceSwitch = lock.findViewById(R.id.facswitch_button);
        faceSwitch.performClick();
        assertTrue(TestBackend.waitFor(() -> !((SwitchButton) faceSwitch).isChecked(), 10000));
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false));
        assertTrue(ShadowToast.showedToast(LanguageUtil.getText(lock, "not_faseset_tip")));
    }

    /** The Megvii enrolment is licensed as its face check is: without a licence no collection screen opens. */
    @Test
    public void megviiEnrolmentWithoutALicenceIsRefused() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.server.store().object("settings").getAsJsonObject("config_info").addProperty("isUseKuangShi", "1");
            b.login("zhangsan", "zs123456");
            PatternLockActivity lock = securitySettings(b);
            switchedOnAndRefused(lock);
            assertTrue(ShadowToast.showedToast(LanguageUtil.getText(lock, "request_failed")));
        } finally {
            b.stop();
        }
    }

    /** The Baidu SDK refuses its start-up (no licence): the face switch does not stay on. */
    @Test
    public void baiduEnrolmentRefusedTurnsTheFaceSwitchBack() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            switchedOnAndRefused(securitySettings(b));
        } finally {
            b.stop();
        }
    }

    /**
     * The Baidu enrolment (BaiduFaceDetectActivity): its SDK's licence is refused here, so the test opens the
     * screen the licensed start-up opens and hands it a finished detection; the best of its images is recorded.
     */
    @Test
    public void baiduEnrolmentRecordsTheBestImage() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            BaiduFaceDetectActivity screen = Robolectric.buildActivity(BaiduFaceDetectActivity.class).setup().get();
            byte[] best = {9, 8, 7, 6};
            HashMap<String, ImageInfo> images = new HashMap<>();
            images.put("src_0_0.61", new ImageInfo(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP)));
            images.put("src_1_0.93", new ImageInfo(Base64.encodeToString(best, Base64.NO_WRAP)));
            screen.onDetectCompletion(FaceStatusNewEnum.OK, "ok", new HashMap<>(), images);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.collection_bottom).getVisibility());

            screen.findViewById(R.id.complete_text).performClick();
            assertTrue(TestBackend.waitFor(screen::isFinishing, 10000));
            JsonObject face = b.server.store().find("faces", "userId", "1");
            assertArrayEquals(best, b.server.store().media(face.get("mediaId").getAsString()).bytes);
        } finally {
            b.stop();
        }
    }

    /** The face check (LivenessActivity2): a good frame starts the action steps; no picture is sent before they pass. */
    @Test
    public void faceCheckAsksForTheActionStepsFirst() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LivenessActivity2 screen = Robolectric.buildActivity(LivenessActivity2.class).setup().get();
        int w = 64, h = 48;
        screen.faceInfoChecker(Collections.emptyList(), new DetectionFrame(new byte[w * h * 3 / 2], w, h, 0, null));
        TestBackend.idle(1000);
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.liveness_layout_first_layout).getVisibility());
    }
}
