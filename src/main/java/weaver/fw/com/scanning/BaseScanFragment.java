/*
 * Base for scan fragments that holds the callback a subclass calls with decoded text, so the host
 * must set it before results arrive.
 */
package weaver.fw.com.scanning;

import androidx.fragment.app.Fragment;

import com.welreria.tongxing.qrcodeandscanning.component.zxing.activity.ZXingCodeUtils;

public class BaseScanFragment extends Fragment {
    public ZXingCodeUtils.AnalyzeCallback analyzeCallback;

    public ZXingCodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(ZXingCodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

}
