package cc.zensator.lib.qr.code;

import java.util.EnumMap;
import java.util.Map;

/** Renders a QR code as a BitMatrix; the encoding is done by ZXing core's QRCodeWriter. */
public final class QRCodeWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = null;
        if (hints != null) {
            zxingHints = new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
            for (Map.Entry<EncodeHintType, ?> entry : hints.entrySet()) {
                zxingHints.put(entry.getKey().toZxing(), entry.getValue());
            }
        }
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(contents, format.toZxing(), width, height, zxingHints));
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
    }
}
