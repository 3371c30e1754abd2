package com.welreria.tongxing.smsecurity.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** The SM4 and SM2 used by EncryptUtil for the login payload and its key. */
@RunWith(RobolectricTestRunner.class)
public class SmCryptoTest {

    @Test
    public void sm4RoundTripsAndRejectsWrongKeyLength() throws Exception {
        byte[] key = "abcdefghijklmnop".getBytes(StandardCharsets.US_ASCII);
        String cipher = SM4Utils.encryptCBC("{\"pwd\":\"秘密\"}", key);
        assertNotEquals("{\"pwd\":\"秘密\"}", cipher);
        assertEquals("{\"pwd\":\"秘密\"}", SM4Utils.decryptCBC(cipher, key));
        try {
            SM4Utils.encryptCBC("x", new byte[8]);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void sm2CipherOpensWithThePrivateKey() throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        byte[] publicPoint = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);

        byte[] secret = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = SM2Utils.encrypt(publicPoint, secret);

        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, pair.getPrivate());
        assertArrayEquals(secret, engine.processBlock(cipher, 0, cipher.length));
    }
}
