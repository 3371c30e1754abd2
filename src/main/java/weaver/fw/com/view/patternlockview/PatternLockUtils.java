package weaver.fw.com.view.patternlockview;

import com.zalmevel.platform.util.ActivityUtil;

import java.security.MessageDigest;
import java.util.List;

import weaver.fw.com.WeaverApplication;

/**
 * The app lock by pattern of the signed-in user: the pattern (kept as its SHA-1, per server and
 * user), whether the lock is on, the count of wrong tries, and the marks that let the app come
 * back from another app it opened itself (camera, dialer) without asking for the pattern.
 */
public class PatternLockUtils {

    private static final String KEY_PATTERN = "pattern_lock_sha1";
    private static final String KEY_PATTERN_MODE = "pattern_lock_mode";
    private static final String KEY_ERROR_TIMES = "pattern_lock_error_times";
    private static final String KEY_RELOGIN = "pattern_lock_relogin";

    private static volatile boolean thirdChange;

    private static String key(String name) {
        return ActivityUtil.getServerAndUserString() + name;
    }

    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            PatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * PatternView.SIZE + cell.getColumn());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPattern(List<PatternView.Cell> pattern) {
        WeaverApplication.mPref.edit().putString(key(KEY_PATTERN), patternToSha1String(pattern)).commit();
    }

    public static boolean hasPattern() {
        return WeaverApplication.mPref.getString(key(KEY_PATTERN), null) != null;
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        String saved = WeaverApplication.mPref.getString(key(KEY_PATTERN), null);
        return saved != null && pattern != null && !pattern.isEmpty() && saved.equals(patternToSha1String(pattern));
    }

    public static void setPatternMode(boolean open) {
        WeaverApplication.mPref.edit().putBoolean(key(KEY_PATTERN_MODE), open).commit();
    }

    /**
     * Whether the lock is on: switched on and a pattern set.
     */
    public static boolean isOpenPattern() {
        return WeaverApplication.mPref.getBoolean(key(KEY_PATTERN_MODE), false) && hasPattern();
    }

    /**
     * Switches the lock off and forgets the pattern and the wrong tries.
     */
    public static void clearAllPattern() {
        WeaverApplication.mPref.edit()
                .remove(key(KEY_PATTERN))
                .remove(key(KEY_PATTERN_MODE))
                .remove(key(KEY_ERROR_TIMES))
                .commit();
    }

    public static int getErrorPswTimes() {
        return WeaverApplication.mPref.getInt(key(KEY_ERROR_TIMES), 0);
    }

    public static void setErrorPswTimes(int times) {
        WeaverApplication.mPref.edit().putInt(key(KEY_ERROR_TIMES), times).commit();
    }

    public static void setReLoginSymb(boolean reLogin) {
        WeaverApplication.mPref.edit().putBoolean(key(KEY_RELOGIN), reLogin).commit();
    }

    public static boolean isReLoginSymb() {
        return WeaverApplication.mPref.getBoolean(key(KEY_RELOGIN), false);
    }

    /**
     * Marks that the app opens another app itself, so coming back asks for no pattern.
     */
    public static void setThirdChangeSymb() {
        thirdChange = true;
    }

    public static boolean isThirdPatternChange() {
        return thirdChange;
    }

    public static void resetAllthirdChangeSymb() {
        thirdChange = false;
    }
}
