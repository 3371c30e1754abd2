/*
 * Feeds the PDF library app-wide settings: whether screenshots are blocked, from the loaded
 * config, and the base application's preference store.
 */
package weaver.fw.com;

import android.content.SharedPreferences;

import com.example.base.BaseApplication;
import com.almetix.iapppdf.AlmeTixPdfDelegate;

class WeaverApplicationPdfDelegate implements AlmeTixPdfDelegate.KGPdfDelegate {
    final WeaverApplication weaverApplication;

    WeaverApplicationPdfDelegate(WeaverApplication application) {
        this.weaverApplication = application;
    }

    @Override
    public boolean andNoScreenshot() {
        // Returns false until config is loaded, so a null config never throws here.
        return WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return BaseApplication.mPref;
    }
}
