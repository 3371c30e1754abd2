/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): the library object. The real library works only
 * after unlock() accepted a licence; this stand-in has no licence to accept, so unlock() always
 * refuses and documents can't be opened (PDFDocument.open checks isUnlocked()).
 */
package com.foxit.gsdk;

public class PDFLibrary {
    private static PDFLibrary instance;

    private boolean initialized;
    private boolean unlocked;
    private int memorySize;

    public static synchronized PDFLibrary getInstance() {
        if (instance == null) {
            instance = new PDFLibrary();
        }
        return instance;
    }

    public void initialize(int memorySize, boolean scalable) throws PDFException {
        if (memorySize <= 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.memorySize = memorySize;
        this.initialized = true;
    }

    /** No serial number and key are known to this stand-in: every pair is refused. */
    public void unlock(String sn, String key) throws PDFException {
        if (!initialized) {
            throw new PDFException(PDFException.ERRCODE_ERROR);
        }
        unlocked = false;
        throw new PDFException(PDFException.ERRCODE_INVALIDLICENSE);
    }

    public boolean isUnlocked() {
        return initialized && unlocked;
    }

    public void destroy() {
        initialized = false;
        unlocked = false;
        memorySize = 0;
        synchronized (PDFLibrary.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
