package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zalmevel.emobile7.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat callback screen: the WeChat app (a host program, outside) hands its answer back in an intent built the
 * way the WeChat SDK's channel builds it (MMessageActV2, with WeChat's token); the screen reads it through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** the answer as WeChat sends it to this app's ".wxapi.WXEntryActivity" */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = WeaverApplication.application.getPackageName();
        args.content = "weixin://sendresp?appid=wx0";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(WeaverApplication.application, args));
        Intent sent = shadowOf(WeaverApplication.application).getNextStartedActivity();
        assertEquals(args.targetPkgName + ".wxapi.WXEntryActivity", sent.getComponent().getClassName());
        return new Intent(sent).setClass(WeaverApplication.application, WXEntryActivity.class);
    }

    @Test
    public void showsTheMiniProgramsAnswerAndRelaysChosenInvoices() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
            launched.openId = "o-123";
            launched.extMsg = "done";
            launched.errStr = "";
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(launched)).setup().get();
            assertEquals("openid=o-123\nextMsg=done\nerrStr=", ShadowToast.getTextOfLatestToast());
            assertFalse(entry.isFinishing());

            // invoices chosen from the WeChat card package are handed on to the app, and the screen closes
            ChooseCardFromWXCardPackage.Resp cards = new ChooseCardFromWXCardPackage.Resp();
            cards.cardItemList = "[{\"card_id\":\"c1\",\"encrypt_code\":\"e1\"}]";
            WXEntryActivity invoices = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(cards)).setup().get();
            Intent relayed = shadowOf(WeaverApplication.application).getBroadcastIntents().stream()
                    .filter(i -> "wx.fapiao.action".equals(i.getAction())).findFirst().orElse(null);
            assertEquals(cards.cardItemList, relayed.getStringExtra("wxJson"));
            assertEquals(WeaverApplication.application.getPackageName(), relayed.getPackage());
            assertTrue(invoices.isFinishing());
        } finally {
            b.stop();
        }
    }
}
