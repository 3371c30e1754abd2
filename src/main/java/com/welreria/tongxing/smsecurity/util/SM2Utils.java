package com.welreria.tongxing.smsecurity.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

import java.security.SecureRandom;

/** SM2 public-key encryption on the sm2p256v1 curve (cipher text C1C3C2). */
public class SM2Utils {

    /**
     * publicKey: the uncompressed point (04|X|Y, 65 bytes) or an X.509 SubjectPublicKeyInfo.
     */
    public static byte[] encrypt(byte[] publicKey, byte[] data) throws Exception {
        if (publicKey == null || data == null) {
            return null;
        }
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        byte[] point = publicKey;
        if (!(publicKey.length == 65 && publicKey[0] == 0x04)) {
            point = SubjectPublicKeyInfo.getInstance(publicKey).getPublicKeyData().getBytes();
        }
        ECPoint q = curve.getCurve().decodePoint(point);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, domain), new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }
}
