package cwj.androidfilemanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import cwj.androidfilemanage.R;
import cwj.androidfilemanage.fragment.ImagePreviewFragment;

/** Pages through pictures full screen; a tap shows or hides the title bar. */
public class ImagePreviewActivity extends AppCompatActivity {
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";

    private View titleBar;
    private TextView titleText;
    private ArrayList<String> paths;

    public static Intent intent(Context context, ArrayList<String> paths, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_POSITION, Math.max(0, position));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        titleBar = findViewById(R.id.preview_bar);
        titleText = (TextView) findViewById(R.id.preview_title);
        findViewById(R.id.preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImagePreviewFragment.getInstance(paths.get(position));
            }

            @Override
            public int getCount() {
                return paths.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int position = Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), Math.max(0, paths.size() - 1));
        pager.setCurrentItem(position);
        showTitle(position);
    }

    private void showTitle(int position) {
        titleText.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    public void switchBarVisibility() {
        titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
