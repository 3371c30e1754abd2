package weaver.fw.com.scanning;

import android.app.Activity;

/**
 * Acts on a scanned code. basePath is the server address, redirectUrl the action setting the
 * server answered for the code, scanType its close_scan flag (1: close the scanner afterwards).
 */
public interface IScanDeal {

    void deal(Activity activity, String resultString, String basePath, String redirectUrl, int scanType);
}
