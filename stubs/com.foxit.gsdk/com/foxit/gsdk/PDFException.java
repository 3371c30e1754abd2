/* Stand-in for the Foxit GSDK (com.foxit.gsdk): the library error carrying its error code. */
package com.foxit.gsdk;

public class PDFException extends Exception {
    public static final int ERRCODE_ERROR = -1;
    public static final int ERRCODE_FILE = -2;
    public static final int ERRCODE_FORMAT = -3;
    public static final int ERRCODE_UNRECOVERABLE = -4;
    public static final int ERRCODE_INVALIDLICENSE = -5;
    public static final int ERRCODE_PASSWORD = -6;
    public static final int ERRCODE_PARAM = -9;
    public static final int ERRCODE_NOTFOUND = -14;
    public static final int ERRCODE_UNSUPPORTED = -15;

    private final int lastError;

    public PDFException(int lastError) {
        super("PDF library error " + lastError);
        this.lastError = lastError;
    }

    public PDFException(int lastError, Throwable cause) {
        super("PDF library error " + lastError + ": " + cause, cause);
        this.lastError = lastError;
    }

    public int getLastError() {
        return lastError;
    }
}
