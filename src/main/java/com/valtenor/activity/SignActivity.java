/*
 * Hosts the fragment from SignFragment.newInstance() and copies the launching intent's
 * "operaterId" extra into the bundle that the base class prepares.
 */
package com.valtenor.activity;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.valtenor.base.BaseFragmentActivity;
import com.valtenor.fragment.SignFragment;

public class SignActivity extends BaseFragmentActivity {

    @Override
    public BaseViewPagerFragment getFragment() {
        return SignFragment.newInstance();
    }

    @Override
    public void setBundleParams() {
        super.setBundleParams();
        if (getIntent() != null) {
            bundle.putString("operaterId", getIntent().getStringExtra("operaterId"));
        }

    }

}
