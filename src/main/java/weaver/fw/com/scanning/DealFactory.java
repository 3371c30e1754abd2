package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.platform.WebViewActivity;

import weaver.fw.com.scanning.dealscan.AddCardDeal;
import weaver.fw.com.scanning.dealscan.ClientDefaultDeal;
import weaver.fw.com.scanning.dealscan.FlowContentDeal;

/**
 * The handler of each scan action type: 0 the default handling, 1 open the code as an address,
 * 5 a business card, any other type shows the content.
 */
public class DealFactory {

    public static IScanDeal createDealAction(int actionType) {
        switch (actionType) {
            case 0:
                return new ClientDefaultDeal();
            case 1:
                return new UrlDeal();
            case 5:
                return new AddCardDeal();
            default:
                return new FlowContentDeal();
        }
    }

    /**
     * Opens the code as a web page: a scan-login path or plugin path on the server, an http
     * address as it is; a redirect the server gave for a plugin path wins.
     */
    static class UrlDeal implements IScanDeal {

        @Override
        public void deal(Activity activity, String resultString, String basePath, String redirectUrl, int scanType) {
            String url = resultString;
            if (resultString.contains("/passport/scanlogin/doscan")) {
                url = basePath + resultString;
            } else if (resultString.startsWith("/mobile/plugin/")) {
                url = basePath.replace("/client.do", "") + resultString;
            }
            if (!TextUtils.isEmpty(redirectUrl)) {
                url = redirectUrl;
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("server", basePath);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            if (scanType == 1) {
                activity.finish();
            }
        }
    }
}
