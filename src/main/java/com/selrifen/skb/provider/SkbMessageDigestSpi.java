/*
 * Adapts a digest transform from the Skb engine to the JCA MessageDigest SPI. The constructor runs
 * the integrity check, looks up the requested digest algorithm in the static table and builds one
 * digest transform. Update calls feed bytes into that transform. engineDigest reads the
 * transform's output and then replaces it with a fresh transform built from the same stored
 * parameters, so one instance can hash several messages in turn.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.Transform;
import com.selrifen.skb.parameters.DigestTransformParameters;

import java.security.MessageDigestSpi;
import java.util.HashMap;
import java.util.Map;

final class SkbMessageDigestSpi extends MessageDigestSpi {
    /**
     * Map Java MessageDigest algorithm names to Skb Digest algorithm types.
     */
    static final Map<String, Transform.DigestAlgorithm> SKB_ALGORITHM_MAP;

    static {
        // Keys are upper-case, matching the upper-casing done in the constructor, so a request for
        // "sha-256" finds the SHA-256 entry.
        SKB_ALGORITHM_MAP = new HashMap<>();

        SKB_ALGORITHM_MAP.put("SHA-1", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_SHA1);
        SKB_ALGORITHM_MAP.put("SHA-224", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_SHA224);
        SKB_ALGORITHM_MAP.put("SHA-256", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_SHA256);
        SKB_ALGORITHM_MAP.put("SHA-384", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_SHA384);
        SKB_ALGORITHM_MAP.put("SHA-512", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_SHA512);
        SKB_ALGORITHM_MAP.put("MD5", Transform.DigestAlgorithm.SKB_DIGEST_ALGORITHM_MD5);
    }

    /**
     * Transform parameters for the given digest algorithm.
     */
    private final DigestTransformParameters params;

    /**
     * Transform based on the current state of this object.
     */
    private Transform transform;

    SkbMessageDigestSpi(String algorithm) {
        SkbIntegrity.selfIntegrityChecking();

        final Transform.DigestAlgorithm skbAlgorithm = SKB_ALGORITHM_MAP.get(algorithm.toUpperCase());
        // Kept in a field because engineReset rebuilds the transform from these same parameters.
        params = new DigestTransformParameters(skbAlgorithm);
        try {
            transform = Engine.createTransform(Transform.TransformType.SKB_TRANSFORM_TYPE_DIGEST, params);
        } catch (Exception e) {
            // Creation failures are rethrown unchecked because the constructor declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        try {
            // Wraps the single byte in a one-element array so it can go through the array form of
            // addBytes.
            final byte[] inputBytes = {input};
            transform.addBytes(inputBytes);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        try {
            transform.addBytes(input, offset, len);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected byte[] engineDigest() {
        try {
            // With a null buffer the call returns the digest length, which sizes the array that
            // the second call fills.
            final int size = transform.getOutput(null);
            final byte[] result = new byte[size];
            transform.getOutput(result);

            // Starts a new transform so the next update begins a new message, as MessageDigest
            // expects after digest.
            engineReset();
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void engineReset() {
        try {
            // Replaces the transform rather than clearing it; the old one is simply dropped.
            this.transform = Engine.createTransform(Transform.TransformType.SKB_TRANSFORM_TYPE_DIGEST, params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
