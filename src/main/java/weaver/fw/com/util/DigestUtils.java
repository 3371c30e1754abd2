/*
 * Computes SHA-1 digests of strings and converts byte arrays to hexadecimal text and back. A
 * string is encoded as UTF-8 and digested by a MessageDigest obtained through getDigest. The
 * 20-byte result goes to the nested Hex encoder, which yields 40 lowercase hex characters. Hex
 * offers static conversions between bytes, char arrays and strings. Its instances also carry a
 * charset, used only when hex text must become bytes or bytes must become text. Each digest call
 * asks MessageDigest.getInstance for a new digest object, so nothing is shared between calls.
 */
package weaver.fw.com.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static final String DEFAULT_CHARSET_NAME = "UTF-8";

    /**
     * The result is 40 characters long: two lowercase hex digits for each of the 20 SHA-1 bytes.
     * Lowercase comes from the one-argument encodeHexString.
     */
    public static String sha1Hex(String data) {
        return Hex.encodeHexString(sha1(data));
    }

    public static byte[] sha1(String data) {
        return sha1(getBytes(data, Charset.forName(DEFAULT_CHARSET_NAME)));
    }
    /**
     * A null string yields null instead of a call to getBytes.
     */
    private static byte[] getBytes(String string, Charset charset) {
        return string == null ? null : string.getBytes(charset);
    }

    public static byte[] sha1(final byte[] data) {
        return getSha1Digest().digest(data);
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static MessageDigest getSha1Digest() {
        return getDigest("SHA-1");
    }

    public static MessageDigest getSha256Digest() {
        return getDigest("SHA-256");
    }

    /**
     * The checked NoSuchAlgorithmException is wrapped in an unchecked IllegalArgumentException, so
     * getMd5Digest, getSha1Digest and getSha256Digest need no try block.
     */
    public static MessageDigest getDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * The static methods convert between bytes and hex digits. The instance methods also turn hex
     * text to and from bytes, using the instance's charset.
     */
    public static class Hex {
        public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
        private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f'};
        private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        public static byte[] decodeHex(String data) throws Exception {
            return decodeHex(data.toCharArray());
        }

        /**
         * Each output byte takes two characters: the first gives the high four bits and the second
         * the low four. Example: "4f" gives 4 << 4 | 15 = 79. An odd length is rejected before
         * allocation, so data[j + 1] always exists inside the loop. An empty array gives an empty
         * result.
         */
        public static byte[] decodeHex(char[] data) throws Exception {
            int len = data.length;
            if ((len & 0x01) != 0) {
                throw new Exception("Odd number of characters.");
            }
            byte[] out = new byte[len >> 1];
            for (int i = 0, j = 0; j < len; i++) {
                 int f = toDigit(data[j], j) << 4;
                 j++;
                 f = f | toDigit(data[j], j);
                 j++;
                 out[i] = (byte) (f & 0xFF);
            }
            return out;
        }

        public static char[] encodeHex(byte[] data) {
            return encodeHex(data,true);
        }

        public static char[] encodeHex(ByteBuffer data) {
           return encodeHex(data, true);
        }

        /**
         * Character.digit with radix 16 accepts upper and lower case, so 'A' and 'a' both give 10.
         * The index is used only in the error message.
         */
        protected static int toDigit(final char ch, final int index) throws Exception {
            final int digit = Character.digit(ch, 16);
            if (digit == -1) {
                throw new Exception("Illegal hexadecimal character " + ch + " at index " + index);
            }
            return digit;
        }
        public static char[] encodeHex(byte[] data, boolean toLowerCase) {
            return encodeHex(data, toLowerCase? DIGITS_LOWER: DIGITS_UPPER);
        }

        public static char[] encodeHex(ByteBuffer data, boolean toLowerCase) {
            return encodeHex(data,toLowerCase? DIGITS_LOWER: DIGITS_UPPER);
        }

        /**
         * Each byte becomes two characters: the top nibble is masked and shifted down, and the
         * bottom nibble is masked. Masking before shifting keeps the index in 0 to 15 for signed
         * bytes. Example: -1 (0xFF) gives indexes 15 and 15, so "ff" or "FF".
         */
        protected static char[] encodeHex(byte[] data, char[] toDigits) {
            final int l = data.length;
            final char[] out = new char[l << 1];

            for (int i = 0, j = 0; i < l; i++) {
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

        /**
         * Encodes the buffer's whole backing array, whatever its position or limit.
         */
        protected static char[] encodeHex(ByteBuffer data, char[] toDigits) {
            return encodeHex(data.array(), toDigits);
        }

        public static String encodeHexString(byte[] data) {
            return new String(encodeHex(data));
        }

        public static String encodeHexString(byte[] data, boolean toLowerCase) {
            return new String(encodeHex(data,toLowerCase));
        }


        public static String encodeHexString(ByteBuffer data) {
            return new String(encodeHex(data));
        }

        public static String encodeHexString(ByteBuffer data, boolean toLowerCase) {
            return new String(encodeHex(data, toLowerCase));
        }

        /**
         * Only the instance decode and encode methods read this charset; the static methods ignore
         * it.
         */
        private final Charset charset;

        public Hex() {
            // use default encoding
            this.charset = DEFAULT_CHARSET;
        }

        public Hex(Charset charset) {
            this.charset = charset;
        }

        public Hex(String charsetName) {
            this(Charset.forName(charsetName));
        }

        /**
         * The bytes are hex text. They are read as characters in this instance's charset, then
         * parsed two characters per output byte.
         */
        public byte[] decode(byte[] array) throws Exception {
            return decodeHex(new String(array, getCharset()).toCharArray());
        }

        public byte[] decode(ByteBuffer array) throws Exception {
            return decodeHex(new String(array.array(), getCharset()).toCharArray());
        }

        /**
         * A String is passed on as a char[]. That call resolves to this same method and ends in
         * the final branch. Any other type fails the char[] cast, which is rethrown as a checked
         * Exception carrying the cast message.
         */
        public Object decode(Object object) throws Exception {
              if (object instanceof String) {
                return decode(((String) object).toCharArray());
            } else if (object instanceof byte[]) {
                return decode((byte[]) object);
            } else if (object instanceof ByteBuffer) {
                return decode((ByteBuffer) object);
            } else {
                try {
                    return decodeHex((char[]) object);
                } catch (final ClassCastException e) {
                    throw new Exception(e.getMessage(), e);
                }
            }
        }


        /**
         * Returns the lowercase hex text of the input as bytes in this instance's charset.
         * Example: {0x0A} gives the bytes of "0a".
         */
        public byte[] encode(byte[] array) {
            return encodeHexString(array).getBytes(this.getCharset());
        }

        public byte[] encode(ByteBuffer array) {
            return encodeHexString(array).getBytes(this.getCharset());
        }

        /**
         * Unlike encode(byte[]), this returns a char[] of lowercase hex digits. A String is first
         * turned into bytes with this instance's charset.
         */
        public Object encode(Object object) throws Exception {
            final byte[] byteArray;
            if (object instanceof String) {
                byteArray = ((String) object).getBytes(this.getCharset());
            } else if (object instanceof ByteBuffer) {
                byteArray = ((ByteBuffer) object).array();
            } else {
                try {
                    byteArray = (byte[]) object;
                } catch (final ClassCastException e) {
                    throw new Exception(e.getMessage(), e);
                }
            }
            return encodeHex(byteArray);
        }

        public Charset getCharset() {
            return this.charset;
        }

        public String getCharsetName() {
            return this.charset.name();
        }

        @Override
        public String toString() {
            return super.toString() + "[charsetName=" + this.charset + "]";
        }
    }
}
