/*
 * Exposes the signing SPI as a ready-made Signature object. The constructor names the Signature
 * and creates an inner SkbSignatureSpi for the same algorithm. Each overridden engine method
 * forwards straight to that inner object, which is reachable because both classes share a package.
 * All state, including the transform and any EC parameters, lives in the inner object, and
 * verification calls reach it too and throw there.
 */
package com.selrifen.skb.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

final class SkbSignatureSpiWrapper extends Signature {

    /**
     * Holds all signing state; the wrapper adds none of its own.
     */
    final SkbSignatureSpi skbSignatureSpi;

    @Override
    protected void engineUpdate(final byte input) throws SignatureException {
        skbSignatureSpi.engineUpdate(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) throws SignatureException {
        skbSignatureSpi.engineUpdate(input, offset, len);
    }

    @Override
    protected void engineSetParameter(String param, Object value) {
        // Forwards to a method that always throws UnsupportedOperationException.
        skbSignatureSpi.engineSetParameter(param, value);
    }

    @Override
    protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // now use internal(protected) interface from SignatureSpi to set EC parameters
        skbSignatureSpi.engineSetParameter(params);
    }

    SkbSignatureSpiWrapper(final String algorithm) {
        super(algorithm);

        // An unknown algorithm name throws here, after the Signature superclass has already been
        // set up.
        skbSignatureSpi = new SkbSignatureSpi(algorithm);
    }

    @Override
    protected Object engineGetParameter(String param) {
        // Forwards to a method that always throws UnsupportedOperationException.
        return skbSignatureSpi.engineGetParameter(param);
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // now use internal(protected) interface from SignatureSpi to initialize
        skbSignatureSpi.engineInitSign(privateKey);
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) {
        // now use internal(protected) interface from SignatureSpi to initialize
        skbSignatureSpi.engineInitVerify(publicKey);
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        return skbSignatureSpi.engineSign();
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) {
        return skbSignatureSpi.engineVerify(sigBytes);
    }

}
