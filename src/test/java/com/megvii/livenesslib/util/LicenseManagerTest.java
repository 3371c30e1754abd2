package com.megvii.livenesslib.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face SDK's licence check stays in force: with no licence the face screens can't detect. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    @Test
    public void noLicenceMeansNoDetector() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(LicenseManager.checkCachedLicense(app));
        Detector detector = new Detector(app, new DetectionConfig.Builder().setDetectionTimeout(20000).build());
        assertFalse(detector.init(app, new byte[]{1, 2, 3}, ""));
    }
}
