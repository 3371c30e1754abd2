/*
 * Routes a scan result that no specific handler claimed. Text that resolves to a URL goes to the
 * factory's handler 1, a vCard goes to handler 5, and anything else is written into the views
 * given to setView. setView must be called before deal, or that last case shows nothing.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.platform.bean.ContactItem;

import weaver.fw.com.scanning.DealFactory;
import weaver.fw.com.scanning.IScanDeal;

public class ClientDefaultDeal implements IScanDeal {

    private TextView mTvLinkAddr;
    private RelativeLayout mEditLayout;
    private Button mBtnOpenInBrowser;

    @Override
    public void deal(Activity activity, String resultString, String basePath, String redirectUrl, int scanType) {
        // becomeUrl only decides the route; the URL handler is called with the raw inputs, not
        // with this value.
        String becomeUrl = "";
        if (resultString.contains("/passport/scanlogin/doscan")) {
            becomeUrl = basePath + resultString;
        } else if (resultString.startsWith("/mobile/plugin/")) {
            // Example: basePath 'A/client.do' and resultString '/mobile/plugin/p' give
            // 'A/mobile/plugin/p'; a non-empty redirectUrl then replaces it.
            becomeUrl = basePath.replace("/client.do", "") + resultString;
            //有重定向值时，以重定向地址为主
            if (!TextUtils.isEmpty(redirectUrl))
                becomeUrl = redirectUrl;
        } else if (resultString.startsWith("http")) {
            becomeUrl = resultString;
        }

        //走url
        if (!TextUtils.isEmpty(becomeUrl)) {
            DealFactory.createDealAction(1)
                    .deal(activity, resultString, basePath, redirectUrl, scanType);
        } else {
            //是否是名片
            ContactItem contactItem = AddCardDeal.praseVcard(resultString);
            // praseVcard serves only as a test here, and it also overwrites AddCardDeal.em_userid;
            // handler 5 receives the raw string.
            if (contactItem != null) {
                DealFactory.createDealAction(5).
                        deal(activity, resultString, basePath, redirectUrl, scanType);
            } else {
                //都不是显示界面
                if (mEditLayout != null && mBtnOpenInBrowser != null && mTvLinkAddr != null) {
                    // Shows the raw text in the edit area and hides the browser button, since no
                    // URL was recognised.
                    mEditLayout.setVisibility(View.VISIBLE);
                    mBtnOpenInBrowser.setVisibility(View.GONE);
                    mTvLinkAddr.setText(resultString);
                }
            }
        }
    }

    /**
     * 设置默认扫描界面控件，如果用此默认方法，设置非空
     *
     * @param mTvLinkAddr
     * @param mEditLayout
     * @param mBtnOpenInBrowser
     */
    public ClientDefaultDeal setView(TextView mTvLinkAddr,
                                     RelativeLayout mEditLayout,
                                     Button mBtnOpenInBrowser) {
        this.mTvLinkAddr = mTvLinkAddr;
        this.mEditLayout = mEditLayout;
        this.mBtnOpenInBrowser = mBtnOpenInBrowser;
        return this;
    }
}
