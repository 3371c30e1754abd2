package com.zalmevel.teams.imkit;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows one kit screen (a UriFragment named in the intent) for the intent's Uri. Used for the kit
 * screens the app has no activity of its own for.
 */
public class FragmentHostActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "EXTRA_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.et_fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            getSupportFragmentManager().beginTransaction().replace(R.id.et_fragment_container, fragment).commit();
        }
    }
}
