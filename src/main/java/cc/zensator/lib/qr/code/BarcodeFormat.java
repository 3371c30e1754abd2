package cc.zensator.lib.qr.code;

/** Barcode formats this package encodes; each hands on to ZXing's format of the same name. */
public enum BarcodeFormat {
    QR_CODE;

    com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
