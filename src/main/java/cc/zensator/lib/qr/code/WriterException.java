package cc.zensator.lib.qr.code;

/** Thrown when a barcode can't be encoded. */
public final class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
