/*
 * Generates asymmetric key pairs for EC, ECDH or DH, deriving each public key from the newly
 * created private key. The constructor runs the integrity check and resolves the algorithm. An
 * initialize call must then store an EC or DH parameter spec, which generateKeyPair reads. For EC,
 * the private key comes from Engine.generateSecureData and the public key is built through
 * SkbEcPublicKeySpec. For ECDH and DH, the private key classes create both halves.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;
import com.selrifen.skb.parameters.EccParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

final class SkbKeyPairGeneratorSpi extends KeyPairGeneratorSpi {	
	/**
	 * Algorithms for which this class can generate keys.
	 */
	enum Algo {
		EC,
		ECDH,
		DH
	}

	private final Algo algorithm;
	private SkbEcParameterSpec ecParamSpec;
	private SkbDhParameterSpec dhParamSpec;
		
	@Override
	public void initialize(final int keysize, final SecureRandom random) {
		// Only EC and ECDH accept a bit size; DH has to be initialized with an SkbDhParameterSpec
		// instead. The random argument is not used.
		if (algorithm != Algo.EC && algorithm != Algo.ECDH) throw new RuntimeException("Operation not supported for algorithm: " + algorithm.toString());
		ecParamSpec = new SkbEcParameterSpec(keysize);
	}
	
	@Override
	public void initialize(final AlgorithmParameterSpec params, final SecureRandom random) throws InvalidAlgorithmParameterException {
		// The field that gets set depends only on the spec's class. A later call overwrites the
		// earlier spec of the same kind.
		if (params instanceof SkbDhParameterSpec) {
			dhParamSpec = (SkbDhParameterSpec) params;
		}
		else if (params instanceof SkbEcParameterSpec) {
			ecParamSpec = (SkbEcParameterSpec) params;
		}
		else {
			throw new InvalidAlgorithmParameterException("Operation not supported for algorithm parameter class: " + params.getClass());
		}		
	}
	
	/**
	 * Calls {@link SkbIntegrity#selfIntegrityChecking()}.
	 * 
	 * @param algorithm Algorithm name
	 */
	SkbKeyPairGeneratorSpi(final String algorithm) {
		SkbIntegrity.selfIntegrityChecking();
		// Uppercasing lets names such as "ecdh" match; an unknown name throws
		// IllegalArgumentException.
		this.algorithm = Algo.valueOf(algorithm.toUpperCase());
		this.ecParamSpec = null;
		this.dhParamSpec = null;
	}
	
	@Override
	public KeyPair generateKeyPair() {
		try {
			final String keyTypeName = this.algorithm.toString();
			if (this.algorithm == Algo.EC) {
				// If no initialize call has set ecParamSpec, this throws, and the catch below
				// wraps the error.
				final EccParameters eccParams = this.ecParamSpec.getEccParameters();
				final SecureData data = Engine.generateSecureData(SecureData.DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY, eccParams);
				final SkbPrivateKey privateKey = new SkbPrivateKey(keyTypeName, data);
				final SkbEcPublicKeySpec publicKeySpec = new SkbEcPublicKeySpec(keyTypeName, this.ecParamSpec, privateKey);
				return new KeyPair(publicKeySpec.getPublicKey(), privateKey);
			}
			else if (this.algorithm == Algo.ECDH) {
				final SkbEcdhPrivateKey privateKey = new SkbEcdhPrivateKey(keyTypeName, this.ecParamSpec);
				return new KeyPair(privateKey.getPublicKey(), privateKey);
			}
			else if (this.algorithm == Algo.DH) {
				final SkbDhPrivateKey privateKey = new SkbDhPrivateKey(keyTypeName, this.dhParamSpec);
				return new KeyPair(privateKey.getPublicKey(), privateKey);
			}
			else {
				throw new RuntimeException("Operation not supported for algorithm: " + keyTypeName);
			}
		} catch (Exception e) {
			// Every failure, including the unsupported-algorithm branch above, is rethrown as a
			// RuntimeException with the original as its cause.
			throw new RuntimeException("Failed to generate key pair", e);
		}
	}
	
}
