package weaver.fw.com.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WebViewUtil;

/**
 * A portal page (func_id) in the app's web view: the server's portal page for that id, opened in
 * the web fragment of WebViewUtil with the server and title the arguments give.
 */
public class PortalDetailFragment extends Fragment {

    /** The path, under the server address, of a portal page; the portal id follows. */
    public static final String PORTAL_PATH = "/api/portal/client/view?portal_id=";

    private static final int CONTAINER_ID = View.generateViewId();

    public static Fragment newInstance() {
        return new PortalDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(CONTAINER_ID);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String server = args.getString("server");
        if (TextUtils.isEmpty(server)) {
            server = WeaverApplication.application.getServerAddress();
        }
        Bundle bundle = new Bundle();
        bundle.putString("server", server);
        bundle.putString("url", server + PORTAL_PATH + args.getString("func_id", ""));
        bundle.putString("title", args.getString("title"));
        bundle.putBoolean("needFragmentHeader", false);
        BaseViewPagerFragment webFragment = WebViewUtil.getInstance().getWebFragment();
        webFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, webFragment).commitAllowingStateLoss();
    }
}
