/*
 * Key handling and AES-CBC string encryption with uppercase hex encoding. restoreKey and initKey
 * derive a key string from an id or serial by picking fixed character positions; initKey also
 * stores it in the static key that getKey returns. encryptAes and decryptAes use the same key
 * bytes as both AES key and IV, and pair with toHex and fromHex for the text form.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	//key
    private static String key;

    public static String getKey() {
        return key;
    }

    /**
     *
     * 生成解码密钥
     * @param keyId keyId
     * @param type 类型
     * @return 密钥
     */

    public static String restoreKey(String keyId,int type) {

        try {
            int[] w = new int[]{0, 3, 4, 7, 8, 11, 12, 15};
            String k = "";
            StringBuilder keyBuilder = new StringBuilder(keyId);
            // Each pass takes the character at the index and then deletes it, so later indexes
            // apply to the shortened builder. For "ABCDEFGHIJKLMNOPQRSTUVWXYZ" k becomes
            // "AEGKMQSW", returned as "WSQMKGEA" for type 1; the last read needs at least 23 input
            // characters, and a shorter id is caught and yields null.
            for (int value : w){
                k = k + keyBuilder.substring(value, value + 1);
                keyBuilder.delete(value, value+1);
            }

            if (type == 1) {
                return new StringBuilder(k).reverse().toString()+"";
            } else return new StringBuilder(k).reverse().toString()
                    +"KEY_SALT";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param src data
     * @param key key
     * @return hex str
     */
    public static String encryptAes(String src, String key) {
        try {
            // The key bytes also serve as the IV, which CBC requires to be 16 bytes, so only a
            // 16-byte key works; any other length throws and the method returns null.
            IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());//生成向量

            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher e = Cipher.getInstance("AES/CBC/PKCS5Padding");

            e.init(Cipher.ENCRYPT_MODE, secretKeySpec, zeroIv);

            byte[] encryptedData = e.doFinal(src.getBytes());
            return toHex(encryptedData);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     *
     * byte to hex
     * @param bytes byte[]
     * @return String
     */

    public static String toHex(byte bytes[]) {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF maps negative bytes to 0-255: byte -1 gives "ff", shown as "FF",
            // and byte 10 gives "a", padded to "0A".
            String stmp = (java.lang.Integer.toHexString(((int)bytes[n]) & 0xFF));
            if (stmp.length() == 1) {
                stmp = ("0" + stmp);
            }
            sb.append((stmp.toUpperCase()));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hexString) {
        if ((hexString.length()) < 1) {
            return null;
        } else {
            // Integer division drops a trailing odd character; each pair is high*16+low, so "FF"
            // is 255, stored as byte -1. Non-hex characters throw, and this method does not catch
            // them.
            byte[] result = new byte[(hexString.length() / 2)];
            for (int i = 0; i < (hexString.length() / 2); i++) {
                int high = (Integer.parseInt(hexString.substring((i * 2), (i * 2 + 1)), 16));
                int low = (Integer.parseInt(hexString.substring((i * 2 + 1), (i * 2 + 2)), 16));
                result[i] = ((byte)(high * (16) + low));
            }
            return result;
        }
    }

    public static String removeNoise(String s) {
        try {
            int[] x = new int[]{0, 3, 4, 7, 8, 11, 12, 15};
            StringBuilder builder = new StringBuilder(s);


            // Deletes at the same positions as restoreKey, in the same shifting way, but keeps the
            // remainder instead of the removed characters; any exception yields null.
            for (int value : x){
                builder.delete(value, value+1);
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param des hex data
     * @param key key
     * @return 解密后的字符串
     */
    public static String decryptAes(String des, String key) {
        try {
            byte[] temp = fromHex(des);

            // Must be called with the same 16-byte key as encryptAes; a wrong key or bad padding
            // throws, and the method returns null.
            IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());//生成向量
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher e = Cipher.getInstance("AES/CBC/PKCS5Padding");
            e.init(Cipher.DECRYPT_MODE, secretKeySpec, zeroIv);
            temp = e.doFinal(temp);
            return new String(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 由序列号生成密钥，并去除 str 中的干扰字符
     *
     * @param serial 序列号
     * @param str    含干扰字符的字符串
     * @return 去除干扰字符后的结果
     */
    public static StringBuilder initKey(String serial,String str) {
        String k = serial.replaceAll("-","");
        // After hyphens are removed, the characters at indexes 0, 3, 4, 7, 8, 11, 12 and 15 are
        // kept, so the stripped serial needs at least 16 characters or substring throws.
        k = k.substring(0, 1) + k.substring(3, 5) + k.substring(7, 9) + k.substring(11, 13) + k.substring(15, 16);
        key = k  + "KEY_SALT";
        // Deletions run from the highest index down, so each index refers to the original str.
        // This removes positions 22, 18, 16, 12, 10, 6, 4 and 0.
        return new StringBuilder(str).delete(22, 23).delete(18, 19).delete(16, 17)
                .delete(12, 13).delete(10, 11).delete(6, 7).delete(4, 5).delete(0, 1);
    }

}
