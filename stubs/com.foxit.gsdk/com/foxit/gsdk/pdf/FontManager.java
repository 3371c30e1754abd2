/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): makes fonts by name (looked up among the system
 * fonts, sub-folders included) or from a TrueType/OpenType file.
 */
package com.foxit.gsdk.pdf;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.utils.FileHandler;

import java.io.File;
import java.util.Arrays;

public class FontManager {
    private static final String[] FONT_DIRS = {"/system/fonts", "/usr/share/fonts/truetype"};
    /** The system fonts used when no file has the asked name, as the library puts a system font in its place:
     *  a Chinese (GB2312) font with Latin letters, else DejaVu Sans. */
    private static final String[] SUBSTITUTES = {"gbsn00lp.", "DejaVuSans."};

    public static Font create(String name, int fontStyles, int weight, int charset) throws PDFException {
        if (name == null || name.length() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        File file = findFontFile(name);
        for (int i = 0; file == null && i < SUBSTITUTES.length; i++) {
            file = findFontFile(SUBSTITUTES[i]);
        }
        return new Font(name, file);
    }

    public static Font createFromFile(FileHandler handler, int faceIndex, int charset) throws PDFException {
        if (handler == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        File f = handler.getFile();
        String lower = f.getName().toLowerCase();
        if (!f.isFile() || !(lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
            throw new PDFException(PDFException.ERRCODE_FORMAT);
        }
        return new Font(f.getName(), f);
    }

    /** The font file whose name starts with the given name, searched in the font folders and their sub-folders. */
    private static File findFontFile(String name) {
        for (String dir : FONT_DIRS) {
            File f = findIn(new File(dir), name.toLowerCase());
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static File findIn(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName().toLowerCase();
            if (f.isFile() && n.startsWith(prefix) && (n.endsWith(".ttf") || n.endsWith(".otf"))) {
                return f;
            }
        }
        for (File f : files) {
            File found = f.isDirectory() ? findIn(f, prefix) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
