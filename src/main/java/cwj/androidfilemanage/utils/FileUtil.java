package cwj.androidfilemanage.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** File listing for the picker, and the files picked so far (in the order picked). */
public class FileUtil {
    private static final Set<String> selected = new LinkedHashSet<String>();

    public static void clearSelectFileInfo() {
        synchronized (selected) {
            selected.clear();
        }
    }

    /**
     * Picks or unpicks a file. In single mode a pick replaces the last one; otherwise no more
     * than SystemUtil.Default_COUNT files are picked. Returns whether the file is picked after.
     */
    public static boolean toggleSelect(String path) {
        synchronized (selected) {
            if (selected.remove(path)) {
                return false;
            }
            if (!SystemUtil.isMutiSelect) {
                selected.clear();
            } else if (selected.size() >= SystemUtil.Default_COUNT) {
                return false;
            }
            selected.add(path);
            return true;
        }
    }

    public static boolean isSelected(String path) {
        synchronized (selected) {
            return selected.contains(path);
        }
    }

    public static ArrayList<String> getSelectFiles() {
        synchronized (selected) {
            return new ArrayList<String>(selected);
        }
    }

    /** The folders, then the files the picker accepts, of dir; hidden entries left out, by name. */
    public static List<File> listFiles(File dir) {
        List<File> result = new ArrayList<File>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return result;
        }
        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                dirs.add(f);
            } else if (SystemUtil.acceptFile(f.getName())) {
                files.add(f);
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT));
            }
        };
        java.util.Collections.sort(dirs, byName);
        java.util.Collections.sort(files, byName);
        result.addAll(dirs);
        result.addAll(files);
        return result;
    }

    /** The accepted files anywhere below the given folders, newest first. */
    public static List<File> findFiles(List<File> roots, int maxDepth) {
        List<File> out = new ArrayList<File>();
        for (File root : roots) {
            collect(root, maxDepth, out);
        }
        java.util.Collections.sort(out, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return out;
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] children = dir == null || depth < 0 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, depth - 1, out);
            } else if (SystemUtil.acceptFile(f.getName())) {
                out.add(f);
            }
        }
    }

    public static boolean isImage(String path) {
        String ext = SystemUtil.extension(path);
        return Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext);
    }

    /** A size such as "512B", "1.5KB", "2.0MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024f / 1024f / 1024f);
    }
}
