package com.selrifen.skb.provider;

import com.selrifen.skb.SecureData;
import com.selrifen.skb.parameters.SliceDerivationParameters;

import java.util.HashMap;
import java.util.Map;

final class SkbSlicing {

    /**
     * Algorithms to participate in slicing to appropriate size.
     */
    enum Algo {AES, AES128, AES192, AES256, DES, EC, ECDSA, ECDH, RSA}

    /**
     * Supported key sizes depending on algorithm type.
     */
    private static final Map<Algo, Integer> KEY_SIZES = new HashMap<>();

    static {
        KEY_SIZES.put(Algo.AES128, 128 / 8);
        KEY_SIZES.put(Algo.AES192, 192 / 8);
        KEY_SIZES.put(Algo.AES256, 256 / 8);
        KEY_SIZES.put(Algo.DES, 64 / 8);
    }


    /**
     * Slice buffer size if appropriate and possible (keyType is not generic).
     *
     * @param keyType the type of key to be generated
     * @param unwrappedData unwrapped SecureData input
     *
     * @return SecureData object with possibly sliced content to suit keyType
     */
    static SecureData adjustSecureData(final Algo keyType, final SecureData unwrappedData) {
        // The size is in bytes, as compared against KEY_SIZES.
        final int secureDataSize = unwrappedData.getInfo().size;
        final Algo targetType = getTargetAlgo(keyType, secureDataSize);
        // Only sized AES and DES have fixed sizes; EC, RSA and others pass through untouched.
        if (KEY_SIZES.containsKey(targetType)) {
            final int keySizeInBytes = KEY_SIZES.get(targetType);
            // Data shorter than the key cannot be padded out, so it is rejected.
            if (keySizeInBytes > secureDataSize) {
                throw new RuntimeException("Unwrapped key size cannot be greated than unwrappped data size!");
            } else if (keySizeInBytes < secureDataSize) {
                // Keeps the first keySizeInBytes bytes from offset 0, e.g. 40 bytes for AES gives
                // the first 32 as an AES-256 key.
                final SliceDerivationParameters params = new SliceDerivationParameters(0L, keySizeInBytes);
                return unwrappedData.derive(SecureData.DerivationAlgorithm.SKB_DERIVATION_ALGORITHM_SLICE, params);
            }
        }
        return unwrappedData;
    }

    /**
     * Converts the given algorithm to its name.
     *
     * @param algo requested algorithm to convert to string
     * @return a string representation for given algorithm
     */
    static String getAlgoTypeStr(final Algo algo) {
        // The sized AES variants all report the plain name "AES".
        return (algo == Algo.AES128 || algo == Algo.AES192 || algo == Algo.AES256 ? Algo.AES : algo).toString();
    }

    /**
     * Get algo which will be used to represent the key.
     *
     * @param algo requested algorithm
     * @param byteLength size of the key data in bytes
     * @return the sized AES variant for AES, otherwise the given algo
     */
    private static Algo getTargetAlgo(final Algo algo, final int byteLength) {
        // The widest AES size the data can fill is chosen, e.g. 24 to 31 bytes give AES192, and
        // anything shorter gives AES128.
        if (algo == Algo.AES) {
            if (byteLength >= KEY_SIZES.get(Algo.AES256))
                return Algo.AES256;
            if (byteLength >= KEY_SIZES.get(Algo.AES192))
                return Algo.AES192;
            return Algo.AES128;
        }
        return algo;
    }

    static boolean isEC(Algo algo) {
        return (algo == Algo.EC || algo == Algo.ECDSA || algo == Algo.ECDH);
    }
}
