/*
 * Implements JCE ECDH and DH key agreement where the private side is an SKB key agreement object
 * held by SkbEcdhPrivateKey or SkbDhPrivateKey. init takes that object from the private key.
 * doPhase turns the peer's public key into fixed-width big-endian bytes. generateSecret(String)
 * computes the shared secret inside SKB and returns it as an SkbSecretKey; raw-byte secrets are
 * refused. Calls must follow the order init, then one final doPhase, then generateSecret.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.KeyAgreement;
import com.selrifen.skb.SecureData;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.util.Arrays;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;

final class SkbKeyAgreementSpi extends KeyAgreementSpi {

    /**
     * Taken from the private key at init and shared with it.
     */
    private KeyAgreement keyAgreement;
    private int ecKeySize;
    /**
     * Built by doPhase and reset to null by every init, so a previous peer is not carried over.
     */
    private byte[] peerPublicKey;
    /**
     * Fixed at construction. It decides which private and public key classes are accepted.
     */
    private final Algo algorithm;

    enum Algo {
        ECDH,
        DH
    }

    @Override
    protected int engineGenerateSecret(byte[] sharedSecret, int offset) {
        // Only SKB-held SecretKey results are offered; raw secret bytes are not returned.
        throw new UnsupportedOperationException("Plain keys not supported");
    }

    @Override
    protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
        if (algorithm == Algo.ECDH && key instanceof SkbEcdhPrivateKey) {
            SkbEcdhPrivateKey skbKey = (SkbEcdhPrivateKey) key;
            keyAgreement = skbKey.getKeyAgreement();
            // Curve size in bits, rounded up to bytes per coordinate. For example, 256 bits gives 32
            // bytes and 521 bits gives 66.
            ecKeySize = (skbKey.getKeySize() + 7) / 8;
        } else if (algorithm == Algo.DH && key instanceof SkbDhPrivateKey) {
            SkbDhPrivateKey skbKey = (SkbDhPrivateKey) key;
            keyAgreement = skbKey.getKeyAgreement();
        } else {
            throw new InvalidKeyException("Unsupported key class: " + key.getClass());
        }
        peerPublicKey = null;
    }

    @Override
    protected SecretKey engineGenerateSecret(String algorithm) {
        try {
            SecureData secret = keyAgreement.computeSecret(peerPublicKey, 0);
            // The name must match an SkbSlicing.Algo constant exactly, since valueOf is
            // case-sensitive. An unknown name ends as the RuntimeException below.
            SkbSlicing.Algo algo = SkbSlicing.Algo.valueOf(algorithm);
            secret = SkbSlicing.adjustSecureData(algo, secret);
            return new SkbSecretKey(SkbSlicing.getAlgoTypeStr(algo), secret);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate secret", e);
        }
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random) {
        // Parameters are not accepted; init must use the key-only overload.
        throw new UnsupportedOperationException();
    }

    @Override
    protected byte[] engineGenerateSecret() {
        throw new UnsupportedOperationException("Plain keys not supported");
    }

    SkbKeyAgreementSpi(String algorithmStr) {
        SkbIntegrity.selfIntegrityChecking();
        // Accepts ecdh or dh in any case. Other names throw IllegalArgumentException.
        algorithm = Algo.valueOf(algorithmStr.toUpperCase());
    }

    @Override
    protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
        if (algorithm == Algo.ECDH && key instanceof ECPublicKey) {
            ECPublicKey publicKey = (ECPublicKey) key;
            ECPoint ecPoint = publicKey.getW();
            // toByteArray is a signed encoding, so it may carry a leading zero byte or be shorter
            // than the field. Each coordinate is therefore right-aligned in its own ecKeySize
            // slot. For P-256 (ecKeySize 32), a 33-byte x copies its last 32 bytes to offset 0,
            // and a 31-byte y lands at offset 33 after one zero byte.
            byte[] xCoord = ecPoint.getAffineX().toByteArray();
            byte[] yCoord = ecPoint.getAffineY().toByteArray();
            // The layout is X then Y, each ecKeySize bytes, with no point-format prefix byte.
            peerPublicKey = new byte[2 * ecKeySize];
            Arrays.fill(peerPublicKey, (byte) 0);
            int xCopySize = Math.min(ecKeySize, xCoord.length);
            System.arraycopy(xCoord, (xCoord.length - xCopySize), peerPublicKey,
                    1 * ecKeySize - xCopySize, xCopySize);
            int yCopySize = Math.min(ecKeySize, yCoord.length);
            System.arraycopy(yCoord, (yCoord.length - yCopySize), peerPublicKey,
                    2 * ecKeySize - yCopySize, yCopySize);
        } else if (algorithm == Algo.DH && key instanceof DHPublicKey) {
            DHPublicKey dhPublicKey = (DHPublicKey) key;
            peerPublicKey = dhPublicKey.getY().toByteArray();
            // The width is the modulus length in bytes. For a 2048-bit p this is 256, so a
            // 257-byte Y drops its sign byte and a 255-byte Y gains one leading zero.
            int keyLengthBytes = dhPublicKey.getParams().getP().bitLength() / 8;
            if (keyLengthBytes != peerPublicKey.length) {
                byte[] newPeerPublicKey = new byte[keyLengthBytes];
                int copySize = Math.min(keyLengthBytes, peerPublicKey.length);
                System.arraycopy(peerPublicKey, (peerPublicKey.length - copySize),
                        newPeerPublicKey, keyLengthBytes - copySize, copySize);
                peerPublicKey = newPeerPublicKey;
                Arrays.fill(peerPublicKey, 0, keyLengthBytes - copySize, (byte) 0);
            }
        } else {
            throw new InvalidKeyException("Unsupported key class: " + key.getClass());
        }
        // The peer key is already stored by the time a non-final phase is refused.
        if (!lastPhase) {
            throw new IllegalStateException("Intermediate secrets are not supported!");
        }
        // No intermediate key is produced, so null is returned.
        return null;
    }
}
