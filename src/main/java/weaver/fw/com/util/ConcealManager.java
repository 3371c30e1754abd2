/*
 * Encrypts and decrypts strings with Triple-DES (DESede) in CBC mode with PKCS5 padding, carrying
 * the ciphertext as Base64. encrypt turns UTF-8 text into ciphertext through des3EncodeCBC, and
 * decrypt reverses it through des3DecodeCBC with the same key. Both directions use the same iv
 * bytes. Failures are printed and come back as an empty string or null rather than as exceptions,
 * except as noted on decrypt.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.util.Base64;

import com.zalmevel.platform.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

//加密管理类
public class ConcealManager
{

    /**
     * Used by both directions; text encrypted with a key only decrypts correctly with the same key
     * and these same IV bytes.
     */
    private final byte   iv[] = "weaver12".getBytes();
    private static ConcealManager concealManager;


    private ConcealManager(Context context)
    {

    }
    
    /**
     * Creates the instance on the first call; later calls return that instance, and the
     * constructor ignores the context passed.
     */
    public static ConcealManager getInstance(Context context)
    {
        if(concealManager == null)
        {
            concealManager = new ConcealManager(context);
        }
        return concealManager;
    }
    
    
    
    public String encrypt(String text,String key)
    {
        //加密
        if(StringUtils.isEmpty(text))
        {
            return "";
        }
        String encodeString = "";
        try
        {
            // DESedeKeySpec needs at least 24 key bytes; a shorter key makes des3EncodeCBC return
            // null, encodeToString then throws on it, and the catch leaves the result as "".
            byte[] keyB = key.getBytes();
            encodeString = Base64.encodeToString(des3EncodeCBC(text.getBytes("UTF8"), keyB), Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encodeString;
    }
    
    
    /**
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which this method does
     * not catch, so it reaches the caller.
     */
    public String decrypt(String text,String key)
    {
        try
        {
            byte[] textB = Base64.decode(text, Base64.DEFAULT);
            byte[] result = des3DecodeCBC(textB, key);
            // Null here means des3DecodeCBC failed, for example on a wrong key or bad padding.
            if (result == null)
            {
                return "";
            }
            String resultStr = new String(result, "UTF8");
            return resultStr;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
    
    public byte[] des3DecodeCBC(byte[] data, String key)
    {
        byte[] bOut = null;
        try
        {
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());

            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");

            SecretKey secretKey = keyfactory.generateSecret(dks);
            
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey,parameterSpec);
            bOut = cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return bOut;
    }
    
    
    public byte[] des3EncodeCBC(byte[] data, byte[] keyBytes)
    {
        byte[] bOut = null;
        try
        {
            DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");

            SecretKey secretKey = keyfactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec(iv);
            
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,parameterSpec);
            bOut = cipher.doFinal(data);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bOut;
        
    }

    public boolean encryptFile(Context context, File srcFile, String openpass) {
        return false;
    }

    public File deCryptFile(Context context, File cacheFile, String openpass) {
        return null;
    }
}
