/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): makes fonts by name (looked up among the system
 * fonts) or from a TrueType/OpenType file.
 */
package com.foxit.gsdk.pdf;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.utils.FileHandler;

import java.io.File;

public class FontManager {
    private static final String[] FONT_DIRS = {"/system/fonts", "/usr/share/fonts/truetype"};

    public static Font create(String name, int fontStyles, int weight, int charset) throws PDFException {
        if (name == null || name.length() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return new Font(name, findFontFile(name));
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

    private static File findFontFile(String name) {
        String prefix = name.toLowerCase();
        for (String dir : FONT_DIRS) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String n = f.getName().toLowerCase();
                if (n.startsWith(prefix) && (n.endsWith(".ttf") || n.endsWith(".otf"))) {
                    return f;
                }
            }
        }
        return null;
    }
}
