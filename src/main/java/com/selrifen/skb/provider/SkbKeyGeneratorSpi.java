/*
 * Generates symmetric secret keys as random byte data inside the SKB engine and wraps each result
 * in an SkbSecretKey named after the algorithm. The constructor runs the integrity check, resolves
 * the algorithm and sets the byte count from its default bit size. engineInit(int, SecureRandom)
 * may then replace that count. Each engineGenerateKey call requests fresh data with the current
 * count. The other two init variants throw UnsupportedOperationException.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;
import com.selrifen.skb.parameters.RawBytesParameters;

import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Key generation algorithms for use with SKB!
 */
final class SkbKeyGeneratorSpi extends KeyGeneratorSpi {

	/**
	 * Algorithms for which this class can generate keys.
	 */
	enum Algo {
		AES, DES, DESede, HMACSHA1, HMACSHA224, HMACSHA256, HMACSHA384, HMACSHA512, HMACMD5
	}

	/**
	 * Default key length in bits for each Algo; all nine constants have an entry, so the
	 * constructor's lookup never returns null.
	 */
	private static final Map<Algo, Integer> DEFAULT_KEY_SIZES;
	static {
		Map<Algo, Integer> sizeMap = new HashMap<Algo, Integer>();
		sizeMap.put(Algo.AES, 128);
		sizeMap.put(Algo.DES, 64);
		sizeMap.put(Algo.DESede, 192);
		sizeMap.put(Algo.HMACSHA1, 160);
		sizeMap.put(Algo.HMACSHA224, 224);
		sizeMap.put(Algo.HMACSHA256, 256);
		sizeMap.put(Algo.HMACSHA384, 384);
		sizeMap.put(Algo.HMACSHA512, 512);
		sizeMap.put(Algo.HMACMD5, 128);

		DEFAULT_KEY_SIZES = sizeMap;
	}

	private final Algo algorithm;
	/**
	 * Parameters for {@link Engine#generateSecureData} with an SkbData type of
	 * SKB_DATA_TYPE_BYTES.
	 */
	private final RawBytesParameters generateParameters;

	@Override
	protected void engineInit(final SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineInit(final AlgorithmParameterSpec params, final SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Calls {@link SkbIntegrity#selfIntegrityChecking()}.
	 * 
	 * @param keyTypeName Algorithm name
	 */
	SkbKeyGeneratorSpi(final String keyTypeName) {
		SkbIntegrity.selfIntegrityChecking();
		// valueOf needs the exact constant name, case included (for example "DESede"), and throws
		// IllegalArgumentException otherwise.
		algorithm = Algo.valueOf(keyTypeName);

		final int defaultKeySize = DEFAULT_KEY_SIZES.get(algorithm).intValue();
		// Bits round up to whole bytes: HMACSHA1's 160 gives (160+7)/8 = 20 bytes, and DES's 64
		// gives 8.
		generateParameters = new RawBytesParameters((defaultKeySize + 7) / 8);
	}

	/**
	 * @throws InvalidParameterException if keySize is not a positive multiple of
	 *                                   8.
	 */
	@Override
	protected void engineInit(final int keySize, final SecureRandom random) {
		if (keySize <= 0 || keySize % 8 != 0) {
			throw new InvalidParameterException("Key size in bits must be a positive multiple of 8");
		}

		// Changes the shared parameters, so every later key uses this length; 256 bits gives 32
		// bytes. The random argument is not used.
		generateParameters.setByteCount((keySize + 7) / 8);
	}

	@Override
	protected SecretKey engineGenerateKey() {
		try {
			final SecureData data = Engine.generateSecureData(SecureData.DataType.SKB_DATA_TYPE_BYTES, generateParameters);

			return new SkbSecretKey(algorithm.toString(), data);
		} catch (final Exception e) {
			// Any engine failure is rethrown unchecked, with the original exception as its cause.
			throw new RuntimeException("Failed to generate key", e);
		}
	}
}
