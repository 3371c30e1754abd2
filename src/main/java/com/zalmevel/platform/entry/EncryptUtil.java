/*
 * Selects cryptographic operations by algorithm name: SM4 or AES for the symmetric steps, SM2 or
 * RSA for the public-key step. encrypt creates a fresh 16-character random key, runs the symmetric
 * cipher with it and returns the result together with a copy of that key. encryptKey handles the
 * public-key side with a Base64-encoded key, and decrypt runs the symmetric cipher again with raw
 * key bytes. An empty name throws, while an unrecognised name returns null.
 */
package com.zalmevel.platform.entry;

import com.welreria.tongxing.smsecurity.util.SM2Utils;
import com.welreria.tongxing.smsecurity.util.SM4Utils;
import com.zalmevel.platform.util.StringUtils;

import java.security.SecureRandom;
import java.util.Random;

public class EncryptUtil {

    public static String decrypt(String name, byte[] key, String temp) throws Exception {

        if(StringUtils.isEmpty(name))
        {
            throw new Exception("加密数据错误");
        }

        // Names are matched case-sensitively, so "sm4" or "aes" returns null here.
        if(name.equals("SM4"))
        {
            return SM4Utils.decryptCBC(temp, key);
        }else if(name.equals("AES"))
        {
            return AESUtil.decrypt(temp, key);
        }
        return null;
    }

    public static byte[] encryptKey(String name,byte[] temp,String pulKey) throws Exception
    {
        if(StringUtils.isEmpty(name)||StringUtils.isEmpty(pulKey))
        {
            throw new Exception("加密数据错误");
        }

        // In both branches the public key arrives as Base64 text and is decoded to bytes before it
        // is used.
        if(name.equals("SM2"))
        {
            return SM2Utils.encrypt(Base64.decodeBase64(pulKey), temp);
        }else if(name.equals("RSA"))
        {
            return RSA.encryptByPublicKey(temp,Base64.decodeBase64(pulKey));
        }
        return null;
    }

    public static EncryptBody encrypt(String name, String EncryptKey) throws Exception {

        if(StringUtils.isEmpty(name))
        {
            throw new Exception("加密数据错误");
        }

        String encryptkey = getRandomString();

        // The key uses only ASCII letters and digits, so any charset gives exactly 16 bytes, a
        // 128-bit key.
        byte[] temp = encryptkey.getBytes();

        // 保留一份随机密钥的副本，随密文一起返回
        byte[] dstBytes = new byte[temp.length];
        // The copy keeps the returned key bytes separate from the array handed to the cipher.
        System.arraycopy(temp,0,dstBytes,0,temp.length);

        if(name.equals("SM4"))
        {
            return new EncryptBody(SM4Utils.encryptCBC(EncryptKey, temp),dstBytes);
        }else if(name.equals("AES"))
        {
            return new EncryptBody(AESUtil.encrypt(EncryptKey, temp),dstBytes);
        }
        return null;
    }

    /**
     * 生成随机密钥
     */
    public static String getRandomString() {
        String str ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new SecureRandom();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<16;i++){
            // nextInt(62) yields 0 to 61, exactly the indexes of the 62-character alphabet. For
            // example, 61 selects '9'. Over 16 draws this gives about 95 bits of randomness.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}
