/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a file opened for reading (mode 1) or writing (mode 2). */
package com.foxit.gsdk.utils;

import com.foxit.gsdk.PDFException;

import java.io.File;

public class FileHandler {
    public static final int FILEMODE_READONLY = 1;
    public static final int FILEMODE_TRUNCATE = 2;

    private final File file;
    private final int mode;
    private boolean released;

    private FileHandler(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    public static FileHandler create(String path, int mode) throws PDFException {
        if (path == null || path.length() == 0 || (mode != FILEMODE_READONLY && mode != FILEMODE_TRUNCATE)) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        File f = new File(path);
        if (mode == FILEMODE_READONLY && !f.isFile()) {
            throw new PDFException(PDFException.ERRCODE_FILE);
        }
        if (mode == FILEMODE_TRUNCATE) {
            File dir = f.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new PDFException(PDFException.ERRCODE_FILE);
            }
        }
        return new FileHandler(f, mode);
    }

    public File getFile() throws PDFException {
        if (released) {
            throw new PDFException(PDFException.ERRCODE_ERROR);
        }
        return file;
    }

    public int getMode() {
        return mode;
    }

    public void release() {
        released = true;
    }
}
