package weaver.fw.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** asserts that the bar is the tab's header bar (a band with a background, at least a header's height, standing
     *  whole at the tab's top) and that it holds the view, which stands whole on the screen once laid out */
    public static void assertOnBar(View tab, View bar, View v) throws InterruptedException {
        TestBackend.waitFor(() -> onScreen(v), 5000);
        assertNotEquals(tab, bar);
        assertNotNull(bar.getBackground());
        assertTrue(bar.getHeight() >= bar.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight));
        int[] top = new int[2], at = new int[2];
        tab.getLocationInWindow(top);
        bar.getLocationInWindow(at);
        assertEquals(top[1], at[1]);
        assertTrue(onScreen(bar));
        View p = v;
        while (p != bar && p.getParent() instanceof View) {
            p = (View) p.getParent();
        }
        assertEquals(bar, p);
        assertTrue(onScreen(v));
    }

    /** a finger on the view: pressed at the centre of its part on the screen, moved by dy px, held still (no fling),
     *  lifted; the window hands the touches to whatever it shows there */
    public static void drag(View v, int dy) {
        Rect shown = new Rect();
        assertTrue(v.isShown() && v.getGlobalVisibleRect(shown));
        View window = v.getRootView();
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long t = SystemClock.uptimeMillis();
        int steps = 10;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
        }
        for (int i = 1; i <= 3; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * steps + 100 * i, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * steps + 330, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** whether the view is shown and stands whole on the screen */
    public static boolean onScreen(View v) {
        Rect shown = new Rect();
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
                && shown.height() == v.getHeight() && shown.width() == v.getWidth();
    }

    /** the shown text view under v with the text, or null */
    public static View label(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = label(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** a finger on the view: down and up at its centre, given to its window as the screen gives it */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle(); // a layout the last change asked for stands before the finger lands
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list's row takes the click once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** a finger on the view once it is scrolled into the window, standing whole on the screen */
    public static void touch(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(v));
        tap(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** drags the list until its shown text view with the text stands whole on the screen; returns it */
    public static View scrollTo(View list, String text) {
        return scrollTo(list, () -> label(list, text), text);
    }

    /** drags the list until its shown view with the id stands whole on the screen; returns it */
    public static View scrollTo(View list, int id) {
        return scrollTo(list, () -> {
            View v = list.findViewById(id);
            return v != null && v.isShown() ? v : null;
        }, list.getResources().getResourceEntryName(id));
    }

    /** drags the list until the view that find gives (null while there is none) stands whole on the screen */
    public static View scrollTo(View list, java.util.function.Supplier<View> find, String what) {
        int direction = 1;
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View v = find.get();
            if (v != null && onScreen(v)) {
                return v;
            }
            if (v != null) {
                int[] at = new int[2], top = new int[2];
                v.getLocationInWindow(at);
                list.getLocationInWindow(top);
                direction = at[1] < top[1] ? -1 : 1;
            } else if (!list.canScrollVertically(direction)) {
                direction = -direction;
            }
            drag(list, -direction * list.getHeight() / 3); // a finger moving up drags the content up
        }
        throw new AssertionError(what + " is not reached: " + texts(list));
    }

    /** the class of the screen the activity started last (waited for), or null */
    public static String started(Activity activity) throws InterruptedException {
        Intent next = TestBackend.waitFor(() -> shadowOf(activity).getNextStartedActivity(), 5000);
        return next == null ? null : next.getComponent().getClassName();
    }
}
