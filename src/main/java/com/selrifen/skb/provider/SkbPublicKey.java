/*
 * Base for this provider's public keys, able to offer a standard X.509 copy of itself.
 * tryGetInX509Format asks each installed provider's KeyFactory to translate the key. At the first
 * result in X.509 format it rebuilds a key from that encoding; otherwise it returns the key
 * itself.
 */
package com.selrifen.skb.provider;

import java.security.Key;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

abstract class SkbPublicKey extends SkbKey implements PublicKey {
    private static final long serialVersionUID = 1L;

    SkbPublicKey(final String algorithm) {
        super(algorithm);
    }

    PublicKey tryGetInX509Format() {
        for (Provider provider : Security.getProviders()) {
            try {
                final KeyFactory factory = KeyFactory.getInstance(getAlgorithm(), provider);
                // A result that is not a PublicKey fails this cast and, like any other exception,
                // moves on to the next provider.
                final Key resolved = (PublicKey) factory.translateKey(this);
                if (resolved.getFormat().equals("X.509")) {
                    final byte[] encoded = resolved.getEncoded();
                    return factory.generatePublic(new X509EncodedKeySpec(encoded));
                }
            } catch (Exception ignored) {
            }
        }
        return this;
    }
}
