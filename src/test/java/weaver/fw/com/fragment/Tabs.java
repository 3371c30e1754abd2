package weaver.fw.com.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/** Test helper: MainActivity after a login, with the tabs of the cached theme nav list. */
public final class Tabs {

    private Tabs() {
    }

    /** MainActivity as the login opened it, once the tabs of the theme's nav list stand */
    public static MainActivity open(TestBackend b) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 5000);
        return main;
    }

    /** clicks the tab with the title and returns its fragment */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T select(MainActivity main, String title, Class<T> type) {
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = (TextView) bar.getChildAt(i).findViewById(R.id.tab_text);
            if (title.equals(text.getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return (T) f;
            }
        }
        throw new AssertionError("no shown tab " + title);
    }

    /** the texts of the shown text views under v */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** waits until the texts under v contain the text; returns them */
    static List<String> waitForText(View v, String text, long millis) throws InterruptedException {
        List<String> t = TestBackend.waitFor(() -> texts(v).contains(text) ? texts(v) : null, millis);
        return t == null ? texts(v) : t;
    }
}
