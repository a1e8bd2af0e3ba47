/*
 * Builds a prime Diffie-Hellman private key whose secret stays inside an SKB key agreement object
 * made from the spec's prime DH parameters. The matching public key is derived from that agreement
 * during construction. SkbKeyAgreementSpi reads the agreement back through getKeyAgreement.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.KeyAgreement;

import java.security.PrivateKey;
import java.security.PublicKey;

final class SkbDhPrivateKey extends SkbKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    private final PublicKey publicKey;
    private final KeyAgreement keyAgreement;

    SkbDhPrivateKey(String algorithm, SkbDhParameterSpec spec) {
        super(algorithm);
        keyAgreement = Engine.createKeyAgreement(KeyAgreement.KeyAgreementAlgorithm.SKB_KEY_AGREEMENT_ALGORITHM_PRIME_DH, spec.getPrimeDhParams());
        publicKey = new SkbDhPublicKey(algorithm, keyAgreement.getPublicKey(), spec.getDHParameterSpec()).tryGetInX509Format();
    }

    KeyAgreement getKeyAgreement() {
        return keyAgreement;
    }

    PublicKey getPublicKey() {
        return publicKey;
    }
}
