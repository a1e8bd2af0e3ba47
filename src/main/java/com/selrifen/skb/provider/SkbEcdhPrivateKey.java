package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.KeyAgreement;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Private half of an ECDH pair held inside an SKB key agreement, stored with its matching public
 * key and its curve size.
 */
final class SkbEcdhPrivateKey extends SkbKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    private final PublicKey publicKey;
    private final KeyAgreement keyAgreement;
    private final int keySize;

    SkbEcdhPrivateKey(String algorithm, SkbEcParameterSpec spec) {
        super(algorithm);
        keyAgreement = Engine.createKeyAgreement(KeyAgreement.KeyAgreementAlgorithm.SKB_KEY_AGREEMENT_ALGORITHM_ECDH, spec.getEccParameters());
        publicKey = new SkbEcPublicKeySpec("EC", spec, keyAgreement.getPublicKey()).getPublicKey();
        // Curve size from the spec. SkbKeyAgreementSpi rounds it up to whole bytes to get the byte
        // length of each peer coordinate.
        keySize = spec.getKeySize();
    }

    KeyAgreement getKeyAgreement() {
        return keyAgreement;
    }

    int getKeySize() {
        return keySize;
    }

    PublicKey getPublicKey() {
        return publicKey;
    }
}
