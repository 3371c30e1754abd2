package cwj.androidfilemanage.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * The file picker's settings, kept in static fields: FileManageModel writes them and the picker's
 * screens read them. resetParam() restores the defaults.
 */
public class SystemUtil {
    public static final int DEFAULT_BACKGROUND = Color.parseColor("#2D7FE0");

    public static int Default_COUNT = 9;
    public static boolean isMutiSelect = true;
    public static boolean isWeb;
    public static boolean isNoScreen;
    public static boolean enable_autogiration;
    public static String fileTypes = "";
    public static String forbiddenTypes = "";
    public static int titleTextColor = Color.WHITE;
    public static int backGroundColor = DEFAULT_BACKGROUND;
    /** 0 small, 1 normal, 2 large, 3 extra large. */
    public static int fontSizeIndex = 1;

    private static final float[] FONT_SCALES = {0.875f, 1f, 1.125f, 1.25f};

    public static void resetParam() {
        Default_COUNT = 9;
        isMutiSelect = true;
        isWeb = false;
        isNoScreen = false;
        enable_autogiration = false;
        fileTypes = "";
        forbiddenTypes = "";
        titleTextColor = Color.WHITE;
        backGroundColor = DEFAULT_BACKGROUND;
        fontSizeIndex = 1;
    }

    public static void setFontSizeIndex(int index) {
        fontSizeIndex = Math.max(0, Math.min(FONT_SCALES.length - 1, index));
    }

    public static float getFontScale() {
        return FONT_SCALES[fontSizeIndex];
    }

    public static void setNoScreen(boolean noScreen) {
        isNoScreen = noScreen;
    }

    public static void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /** The string resource of that name; the name itself when the app has no such string. */
    public static String getTextString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** Whether a file of that name may be shown: not a forbidden type, and one of fileTypes if set. */
    public static boolean acceptFile(String fileName) {
        String ext = extension(fileName);
        if (!TextUtilsCompat.isEmpty(forbiddenTypes) && containsType(forbiddenTypes, ext)) {
            return false;
        }
        return TextUtilsCompat.isEmpty(fileTypes) || containsType(fileTypes, ext);
    }

    static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    private static boolean containsType(String types, String ext) {
        for (String t : types.split(",")) {
            String type = t.trim().toLowerCase();
            if (type.startsWith(".")) {
                type = type.substring(1);
            }
            if (!type.isEmpty() && type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static final class TextUtilsCompat {
        static boolean isEmpty(String s) {
            return s == null || s.trim().isEmpty();
        }
    }
}
