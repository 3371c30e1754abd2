package com.welreria.tongxing.smsecurity.util;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * SM4 (128-bit key) in CBC mode with PKCS#7 padding; the key doubles as the IV. Cipher text is
 * Base64 text.
 */
public class SM4Utils {

    public static String encryptCBC(String plainText, byte[] key) throws Exception {
        byte[] out = run(true, plainText.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptCBC(String cipherText, byte[] key) throws Exception {
        byte[] out = run(false, Base64.decode(cipherText, Base64.NO_WRAP), key);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] run(boolean encrypt, byte[] input, byte[] key) throws Exception {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("SM4 key must be 16 bytes");
        }
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
                CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), key));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int n = cipher.processBytes(input, 0, input.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }
}
