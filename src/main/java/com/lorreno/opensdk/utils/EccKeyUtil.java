/*
 * Runs the ECDH key exchange on P-256. generateKeyPair makes our pair and stores it in a map,
 * which getPublicKey and getPrivateKey read back. createPublicKey rebuilds the peer's key on the
 * same curve from its coordinates. computeSharedSecret then combines our private key with that
 * peer key.
 */
package com.lorreno.opensdk.utils;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;

/**
 * ECDH on P-256 (secp256r1) for the BLE key exchange.
 */
public class EccKeyUtil {
    /**
     * Both key generation and the peer key's parameters use this curve, so the two keys match for
     * the agreement.
     */
    private static final String CURVE = "secp256r1";
    private static final String PUBLIC_KEY = "publicKey";
    private static final String PRIVATE_KEY = "privateKey";

    /**
     * A new key pair, under "publicKey" and "privateKey".
     */
    public static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec(CURVE));
        KeyPair pair = generator.generateKeyPair();
        // The getters depend on these two constant keys; a map without them makes the getters
        // return null.
        Map<String, Object> map = new HashMap<>();
        map.put(PUBLIC_KEY, pair.getPublic());
        map.put(PRIVATE_KEY, pair.getPrivate());
        return map;
    }

    public static ECPublicKey getPublicKey(Map<String, Object> keyPair) {
        return (ECPublicKey) keyPair.get(PUBLIC_KEY);
    }

    public static ECPrivateKey getPrivateKey(Map<String, Object> keyPair) {
        return (ECPrivateKey) keyPair.get(PRIVATE_KEY);
    }

    /**
     * The peer's public key from its affine coordinates.
     */
    public static ECPublicKey createPublicKey(BigInteger x, BigInteger y) throws Exception {
        // ECPublicKeySpec needs full curve parameters rather than a name, so the named curve is
        // resolved to an ECParameterSpec here.
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec(CURVE));
        ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
    }

    /**
     * The 32-byte ECDH secret of our private key and the peer's public key.
     */
    public static byte[] computeSharedSecret(ECPrivateKey privateKey, ECPublicKey publicKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        // Two-party ECDH has one phase, hence lastPhase is true.
        agreement.doPhase(publicKey, true);
        // The raw agreement output is returned without hashing or other derivation.
        return agreement.generateSecret();
    }
}
