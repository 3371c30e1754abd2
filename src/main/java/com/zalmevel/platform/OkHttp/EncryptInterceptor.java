package com.zalmevel.platform.OkHttp;

import com.zalmevel.platform.entry.Base64;
import com.zalmevel.platform.entry.EncryptBody;
import com.zalmevel.platform.entry.EncryptUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Encrypts the traffic when the server asks for it (its settings name a key cipher, SM2 or RSA,
 * with the public keys, and a data cipher, SM4 or AES): each request gets a new random key, sent
 * encrypted with the server's public key in the "em_encrypt_key" header; the request body is sent
 * encrypted with that key, and an answer marked "em_encrypt: 1" is decrypted with it.
 */
public class EncryptInterceptor implements Interceptor {

    public static final String HEADER_KEY = "em_encrypt_key";
    public static final String HEADER_ENCRYPTED = "em_encrypt";

    private final String keyEncrypt;
    private final String rsaPublicKey;
    private final String sm2PublicKey;
    private final String dataEncrypt;

    public EncryptInterceptor(String keyEncrypt, String rsaPublicKey, String sm2PublicKey, String dataEncrypt) {
        this.keyEncrypt = keyEncrypt;
        this.rsaPublicKey = rsaPublicKey;
        this.sm2PublicKey = sm2PublicKey;
        this.dataEncrypt = dataEncrypt;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            String plain = "";
            MediaType type = null;
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                plain = buffer.readUtf8();
                type = request.body().contentType();
            }
            EncryptBody encrypted = EncryptUtil.encrypt(dataEncrypt, plain);
            byte[] key = encrypted.getKey();
            String publicKey = "SM2".equals(keyEncrypt) ? sm2PublicKey : rsaPublicKey;
            byte[] encryptedKey = EncryptUtil.encryptKey(keyEncrypt, key, publicKey);
            Request.Builder builder = request.newBuilder().header(HEADER_KEY, Base64.encodeBase64String(encryptedKey));
            if (request.body() != null) {
                builder.method(request.method(), RequestBody.create(type, encrypted.getEncryptData()));
            }
            Response response = chain.proceed(builder.build());
            if (!"1".equals(response.header(HEADER_ENCRYPTED)) || response.body() == null) {
                return response;
            }
            ResponseBody body = response.body();
            MediaType bodyType = body.contentType();
            String decrypted = EncryptUtil.decrypt(dataEncrypt, key, body.string());
            return response.newBuilder().removeHeader(HEADER_ENCRYPTED)
                    .body(ResponseBody.create(bodyType, decrypted == null ? "" : decrypted)).build();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("encryption failed: " + e.getMessage(), e);
        }
    }
}
