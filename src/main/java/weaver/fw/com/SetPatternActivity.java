package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

/**
 * Sets the gesture password: the pattern is drawn twice and, when both agree, saved and the lock
 * switched on. Opened from the lock settings, and forced after login when the server turns the
 * gesture lock on by default (app_gesture_default) and no pattern is set yet.
 */
public class SetPatternActivity extends BaseActivity implements PatternView.OnPatternListener {

    public static final int REQUEST_CODE = 10000;
    /** the fewest dots a pattern may join */
    private static final int MIN_CELLS = 4;

    private PatternView patternView;
    private TextView tipText;
    private List<PatternView.Cell> firstPattern;
    private boolean isForce;

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SetPatternActivity.class), REQUEST_CODE);
    }

    /** opens the set-up when the server wants the gesture lock on and none is set */
    public static void forceStartActivity(Activity activity) {
        if (activity == null || WeaverApplication.config == null || !WeaverApplication.config.app_gesture_default
                || PatternLockUtils.hasPattern()) {
            return;
        }
        Intent intent = new Intent(activity, SetPatternActivity.class);
        intent.putExtra("isForce", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern_layout);
        isForce = getIntent().getBooleanExtra("isForce", false);
        tipText = (TextView) findViewById(R.id.tip_text);
        patternView = (PatternView) findViewById(R.id.pl_pattern);
        patternView.setOnPatternListener(this);
        tipText.setText(LanguageUtil.getText(this, "set_pattern_draw"));
    }

    @Override
    public void onPatternStart() {
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (pattern.size() < MIN_CELLS) {
            showError(LanguageUtil.getText(this, "set_pattern_too_short"));
            return;
        }
        if (firstPattern == null) {
            firstPattern = new ArrayList<>(pattern);
            patternView.clearPattern();
            tipText.setTextColor(getResources().getColor(R.color.black));
            tipText.setText(LanguageUtil.getText(this, "set_pattern_again"));
            return;
        }
        if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            showError(LanguageUtil.getText(this, "set_pattern_mismatch"));
            return;
        }
        PatternLockUtils.setPattern(pattern);
        PatternLockUtils.setPatternMode(true);
        PatternLockUtils.setErrorPswTimes(0);
        setResult(RESULT_OK);
        finish();
    }

    private void showError(String text) {
        patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
        tipText.setTextColor(Color.RED);
        tipText.setText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // a forced set-up can't be left without a pattern
        if (isForce && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
