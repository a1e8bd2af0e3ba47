/*
 * Implements signing on the Skb engine for RSA, RSA-PSS and ECDSA, with verification left
 * unsupported. The constructor parses the name into Algo and records its digest. engineInitSign
 * turns the private key and the static tables into sign parameters, adding a PSS salt length or EC
 * curve parameters where needed, and builds a transform. Updates feed that transform, and
 * engineSign reads its output, DER-encoding EC results. EC parameters set through
 * engineSetParameter are stored and reused by later inits.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.Transform;
import com.selrifen.skb.parameters.EccParameters;
import com.selrifen.skb.parameters.RsaPssParameters;
import com.selrifen.skb.parameters.SignExtendedParameters;
import com.selrifen.skb.parameters.SignTransformParametersEx;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SkbSignatureSpi extends SignatureSpi {

    /**
     * Signature algorithms supported by this provider.
     */
    enum Algo {NONEWITHRSA, SHA1WITHRSA, SHA224WITHRSA, SHA256WITHRSA, SHA384WITHRSA, SHA512WITHRSA, MD5WITHRSA, SHA1WITHRSAANDMGF1, SHA224WITHRSAANDMGF1, SHA256WITHRSAANDMGF1, SHA384WITHRSAANDMGF1, SHA512WITHRSAANDMGF1, MD5WITHRSAANDMGF1, ECDSA, NONEWITHECDSA, SHA1WITHECDSA, SHA224WITHECDSA, SHA256WITHECDSA, SHA384WITHECDSA, SHA512WITHECDSA, MD5WITHECDSA}

    /**
     * Digest algorithms used by the supported signature algorithms.
     */
    private enum DigestAlgo {NONE, SHA1, SHA224, SHA256, SHA384, SHA512, MD5}

    /**
     * RSA signature algorithms using the PSS padding scheme.
     */
    private static final Set<Algo> RSA_PSS_ALGS = new HashSet<>();
    /**
     * Elliptic curve signature algorithms.
     */
    private static final Set<Algo> EC_ALGS = new HashSet<>();
    /**
     * Map Java Signature algorithm names to Skb Signature algorithm types.
     */
    private static final Map<Algo, Transform.SignatureAlgorithm> SKB_ALGORITHM_MAP;
    /**
     * Map signature algorithms to the digest algorithms they use.
     */
    private static final Map<Algo, DigestAlgo> DIGEST_ALGORITHM_MAP;
    /**
     * Map the signature digest algorithm types to the digest length.
     */
    private static final Map<DigestAlgo, Integer> DIGEST_LENGTH_MAP;

    static {
        // the RSA_PSS_ALGS set
        RSA_PSS_ALGS.add(Algo.SHA1WITHRSAANDMGF1);
        RSA_PSS_ALGS.add(Algo.SHA224WITHRSAANDMGF1);
        RSA_PSS_ALGS.add(Algo.SHA256WITHRSAANDMGF1);
        RSA_PSS_ALGS.add(Algo.SHA384WITHRSAANDMGF1);
        RSA_PSS_ALGS.add(Algo.SHA512WITHRSAANDMGF1);
        RSA_PSS_ALGS.add(Algo.MD5WITHRSAANDMGF1);

        // the EC_ALGS set
        EC_ALGS.add(Algo.ECDSA);
        EC_ALGS.add(Algo.NONEWITHECDSA);
        EC_ALGS.add(Algo.SHA1WITHECDSA);
        EC_ALGS.add(Algo.SHA224WITHECDSA);
        EC_ALGS.add(Algo.SHA256WITHECDSA);
        EC_ALGS.add(Algo.SHA384WITHECDSA);
        EC_ALGS.add(Algo.SHA512WITHECDSA);
        EC_ALGS.add(Algo.MD5WITHECDSA);

        SKB_ALGORITHM_MAP = new HashMap<>();

        // RSA
        SKB_ALGORITHM_MAP.put(Algo.SHA1WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_SHA1);
        SKB_ALGORITHM_MAP.put(Algo.SHA224WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_SHA224);
        SKB_ALGORITHM_MAP.put(Algo.SHA256WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_SHA256);
        SKB_ALGORITHM_MAP.put(Algo.SHA384WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_SHA384);
        SKB_ALGORITHM_MAP.put(Algo.SHA512WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_SHA512);
        SKB_ALGORITHM_MAP.put(Algo.MD5WITHRSAANDMGF1, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_PSS_MD5);
        // Plain RSA entries sit beside the PSS ones; only membership in RSA_PSS_ALGS decides
        // whether PSS parameters are attached at init.
        SKB_ALGORITHM_MAP.put(Algo.NONEWITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA);
        SKB_ALGORITHM_MAP.put(Algo.SHA1WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_SHA1);
        SKB_ALGORITHM_MAP.put(Algo.SHA224WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_SHA224);
        SKB_ALGORITHM_MAP.put(Algo.SHA256WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_SHA256);
        SKB_ALGORITHM_MAP.put(Algo.SHA384WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_SHA384);
        SKB_ALGORITHM_MAP.put(Algo.SHA512WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_SHA512);
        SKB_ALGORITHM_MAP.put(Algo.MD5WITHRSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_RSA_MD5);

        // ECC
        SKB_ALGORITHM_MAP.put(Algo.ECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA1);
        SKB_ALGORITHM_MAP.put(Algo.NONEWITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA);
        SKB_ALGORITHM_MAP.put(Algo.SHA1WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA1);
        SKB_ALGORITHM_MAP.put(Algo.SHA224WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA224);
        SKB_ALGORITHM_MAP.put(Algo.SHA256WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA256);
        SKB_ALGORITHM_MAP.put(Algo.SHA384WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA384);
        SKB_ALGORITHM_MAP.put(Algo.SHA512WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_SHA512);
        SKB_ALGORITHM_MAP.put(Algo.MD5WITHECDSA, Transform.SignatureAlgorithm.SKB_SIGNATURE_ALGORITHM_ECDSA_MD5);

        DIGEST_ALGORITHM_MAP = new HashMap<>();
        DIGEST_ALGORITHM_MAP.put(Algo.NONEWITHRSA, DigestAlgo.NONE);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA1WITHRSA, DigestAlgo.SHA1);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA224WITHRSA, DigestAlgo.SHA224);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA256WITHRSA, DigestAlgo.SHA256);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA384WITHRSA, DigestAlgo.SHA384);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA512WITHRSA, DigestAlgo.SHA512);
        DIGEST_ALGORITHM_MAP.put(Algo.MD5WITHRSA, DigestAlgo.MD5);

        DIGEST_ALGORITHM_MAP.put(Algo.SHA1WITHRSAANDMGF1, DigestAlgo.SHA1);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA224WITHRSAANDMGF1, DigestAlgo.SHA224);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA256WITHRSAANDMGF1, DigestAlgo.SHA256);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA384WITHRSAANDMGF1, DigestAlgo.SHA384);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA512WITHRSAANDMGF1, DigestAlgo.SHA512);
        DIGEST_ALGORITHM_MAP.put(Algo.MD5WITHRSAANDMGF1, DigestAlgo.MD5);

        DIGEST_ALGORITHM_MAP.put(Algo.ECDSA, DigestAlgo.SHA1);
        DIGEST_ALGORITHM_MAP.put(Algo.NONEWITHECDSA, DigestAlgo.NONE);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA1WITHECDSA, DigestAlgo.SHA1);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA224WITHECDSA, DigestAlgo.SHA224);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA256WITHECDSA, DigestAlgo.SHA256);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA384WITHECDSA, DigestAlgo.SHA384);
        DIGEST_ALGORITHM_MAP.put(Algo.SHA512WITHECDSA, DigestAlgo.SHA512);
        DIGEST_ALGORITHM_MAP.put(Algo.MD5WITHECDSA, DigestAlgo.MD5);

        DIGEST_LENGTH_MAP = new HashMap<>();
        // NONE maps to zero, but no PSS algorithm uses NONE, so this entry never becomes a salt
        // length.
        DIGEST_LENGTH_MAP.put(DigestAlgo.NONE, 0);
        DIGEST_LENGTH_MAP.put(DigestAlgo.SHA1, 20);
        DIGEST_LENGTH_MAP.put(DigestAlgo.SHA224, 28);
        DIGEST_LENGTH_MAP.put(DigestAlgo.SHA256, 32);
        DIGEST_LENGTH_MAP.put(DigestAlgo.SHA384, 48);
        DIGEST_LENGTH_MAP.put(DigestAlgo.SHA512, 64);
        DIGEST_LENGTH_MAP.put(DigestAlgo.MD5, 16);
    }

    /**
     * Digest used by the signature algorithm; read only to derive the PSS salt length.
     */
    private final DigestAlgo digestAlgorithm;

    /**
     * The algorithm passed in the constructor.
     */
    private final Algo algorithm;
    /**
     * Transform based on the current state of this object.
     */
    private Transform transform;
    /**
     * Parameters for an EC signature algorithm.
     */
    private EccParameters ecParams;

    @Override
    protected void engineUpdate(final byte input) throws SignatureException {
        try {
            final byte[] inputBytes = {input};
            // Wraps the single byte in a one-element array so it can go through the array form of
            // addBytes.
            transform.addBytes(inputBytes);
        } catch (Exception e) {
            // Transform errors surface as SignatureException, the checked type that update
            // declares.
            throw new SignatureException(e);
        }
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) throws SignatureException {
        try {
            transform.addBytes(input, offset, len);
        } catch (Exception e) {
            throw new SignatureException(e);
        }
    }

    @Override
    protected void engineSetParameter(String param, Object value) {
        // String-keyed parameters are not supported in any form.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // A null spec, a foreign spec type or a non-EC algorithm is rejected. For EC, the stored
        // parameters override key-size inference at every later initSign until replaced.
        if (!EC_ALGS.contains(algorithm) || !(params instanceof SkbEcParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Parameters not supported for algorithm: " + algorithm);
        }

        ecParams = ((SkbEcParameterSpec) params).getEccParameters();
    }

    SkbSignatureSpi(final String algorithm) {
        SkbIntegrity.selfIntegrityChecking();

        // Upper-casing makes matching case-insensitive, e.g. "sha256withrsa" becomes
        // SHA256WITHRSA, while a name outside Algo, such as "SHA256withRSA/PSS", makes valueOf
        // throw IllegalArgumentException.
        this.algorithm = Algo.valueOf(algorithm.toUpperCase(Locale.ROOT));
        // Every Algo constant has an entry in this map, so the digest is never null.
        digestAlgorithm = DIGEST_ALGORITHM_MAP.get(this.algorithm);
    }

    @Override
    protected Object engineGetParameter(String param) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if (!(privateKey instanceof SkbPrivateKey)) {
            throw new InvalidKeyException("Unsupported private key class: " + privateKey.getClass());
        }
        final SkbPrivateKey key = (SkbPrivateKey) privateKey;
        // The table covers all 21 Algo values. Plain RSA algorithms leave the extension unset;
        // only PSS and EC set one below.
        final SignTransformParametersEx signParams = new SignTransformParametersEx(SKB_ALGORITHM_MAP.get(algorithm),
                key.getSecureData(), null);
        final SignExtendedParameters signExtParams;
        if (RSA_PSS_ALGS.contains(algorithm)) {
            // The salt is as long as the digest, e.g. 32 bytes for SHA256WITHRSAANDMGF1 and 16 for
            // MD5WITHRSAANDMGF1.
            final int saltLength = DIGEST_LENGTH_MAP.get(digestAlgorithm);
            signExtParams = new RsaPssParameters(saltLength, null);
            signParams.setExtension(signExtParams);
        } else if (EC_ALGS.contains(algorithm)) {
            // Parameters set through engineSetParameter take precedence; otherwise the curve is
            // inferred from each key's size.
            EccParameters curveParams = ecParams;
            if (curveParams == null) {
                // The size is taken in bytes and converted to bits, e.g. a 32-byte key gives 256
                // and a 48-byte key gives 384.
                final int keySize = key.getSize() * 8;
                // A zero size leaves no curve to infer, so init fails unless parameters were set
                // beforehand.
                if (keySize == 0) {
                    throw new InvalidKeyException("Failed to init signature: EC parameters not set");
                }
                // a 66-byte key (528 bits) belongs to the 521-bit curve
                final int bits = keySize == 528 ? 521 : keySize;
                // This choice is not kept, so a later init with a differently sized key infers
                // its own curve.
                curveParams = new SkbEcParameterSpec(bits).getEccParameters();
            }
            signExtParams = curveParams;
            signParams.setExtension(signExtParams);
        }

        try {
            // Each init builds a new transform, discarding any data fed under the previous one.
            transform = Engine.createTransform(Transform.TransformType.SKB_TRANSFORM_TYPE_SIGN, signParams);
        } catch (Exception e) {
            // A failure here is thrown unchecked rather than as InvalidKeyException.
            throw new RuntimeException("Failed to init signature", e);
        }
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) {
        // Only signing is implemented; any attempt to verify throws.
        throw new UnsupportedOperationException("Verification not supported");
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        try {
            // The first call, with a null buffer, returns the output size; the second call fills a
            // buffer of that size.
            final int size = transform.getOutput(null);
            final byte[] result = new byte[size];
            transform.getOutput(result);
            // EC output is raw r followed by s and is rewritten as a DER SEQUENCE of two INTEGERs;
            // RSA output is returned as produced.
            return EC_ALGS.contains(algorithm) ? DerEncoder.encodeSignature(result) : result;
        } catch (Exception e) {
            // Calling sign before initSign leaves transform null, and the resulting exception is
            // also wrapped here.
            throw new SignatureException("Failed to sign data", e);
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) {
        throw new UnsupportedOperationException("Verification not supported");
    }

    /**
     * Builds DER by hand with two helpers: getLenDER gives the bytes an element needs after its
     * tag, and copyLenToDER writes a length header and returns where the content starts.
     */
    private static final class DerEncoder {

        private static int copyLenToDER(final byte[] der, final int start, final int length) {
            // Lengths below 127 take one byte holding the length itself.
            if (length < 127) { // short form
                der[start] = (byte) length;
                return start + 1;
            }
            // pos is the first index after the header, since getLenDER(length) - length is the
            // header size, e.g. 2 for length 200.
            final int pos = start + getLenDER(length) - length;
            // The first byte is 0x80 plus the count of following length bytes; for 200 that gives
            // 0x81.
            der[start] = (byte) (pos - start - 1 + 128); // long form
            int j = length;
            int i = pos - 1;
            // Writes the length big-endian, filling from pos - 1 back to start + 1; for 200 this
            // puts 0xC8 at start + 1.
            do {
                der[i] = (byte) j;
                j = j / 256;
                --i;
            } while (i > start);
            return pos;
        }

        static byte[] encodeSignature(final byte[] rsByteArray) {
            // r and s are equal-size unsigned halves of the raw output, e.g. a 64-byte output
            // gives 32 bytes each.
            final int length = rsByteArray.length / 2;
            byte[] buf = new byte[length];
            System.arraycopy(rsByteArray, 0, buf, 0, length);
            final BigInteger r = new BigInteger(1, buf);
            System.arraycopy(rsByteArray, length, buf, 0, length);
            final BigInteger s = new BigInteger(1, buf);
            // toByteArray gives the minimal two's-complement form: it adds a leading zero byte
            // when the top bit is set and drops leading zeros, matching DER INTEGER rules.
            final byte[] rBytes = r.toByteArray();
            final byte[] sBytes = s.toByteArray();
            // Each INTEGER takes one tag byte plus getLenDER bytes; e.g. r and s of 33 bytes each
            // give 34 + 2 + 34 = 70.
            final int lengthSequence = getLenDER(rBytes.length) + 2 + getLenDER(sBytes.length);
            // The SEQUENCE tag plus its length header and content; for 70 that is 1 + 71 = 72
            // bytes.
            byte[] derFrame = new byte[1 + getLenDER(lengthSequence)];
            // SEQUENCE a( x, y, ...)
            int index = 0;
            int j = index + 1;
            // Trace for 70: byte 0 is 0x30, byte 1 is 70, the r tag is at 2, its length at 3 and r
            // at 4 to 36.
            derFrame[index] = 0x30;
            // SEQ len
            j = copyLenToDER(derFrame, j, lengthSequence);
            // INTEGER (r)
            index = j;
            j = index + 1;
            derFrame[index] = 2;
            // INT(r) len
            j = copyLenToDER(derFrame, j, rBytes.length);
            // INT(r)
            System.arraycopy(rBytes, 0, derFrame, j, rBytes.length);

            // The s tag follows r directly, at 37 in the trace above, with its length at 38 and s
            // filling 39 to 71.
            derFrame[j + rBytes.length] = 2;   // INTEGER
            // INT(s) len
            j = copyLenToDER(derFrame, j + rBytes.length + 1,  sBytes.length);
            // INT(s)
            System.arraycopy(sBytes, 0, derFrame, j, sBytes.length);
            return derFrame;
        }

        private static int getLenDER(final int contentLength) {
            // Content plus one length byte in short form; above 127 it adds one byte per base-256
            // digit, e.g. 200 gives 200 + 1 + 1 = 202.
            int length = contentLength + 1;
            if (contentLength > 127) {
                int j = contentLength;
                while (j > 0) {
                    j = j / 256;
                    ++length;
                }
            }
            return length;
        }
    }

}
