/*
 * Implements a single-shot JCE AES cipher on top of the SKB engine. The mode and padding set from
 * the transformation, together with the key's bit length, pick an SKB algorithm, and each init
 * builds a fresh SKB cipher for the requested direction. Every init overload clears the IV, and
 * the parameterised overloads take a new one for CBC and CTR. All of them then run init, which
 * maps the algorithm, builds the cipher and, for encryption, draws a random IV if none was given.
 * Only NoPadding is accepted and update calls are refused, so all data goes through doFinal, which
 * passes the stored IV to the SKB cipher.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.Cipher;
import com.selrifen.skb.Engine;
import com.selrifen.skb.parameters.CipherParameters;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

final class SkbHighSpeedAesSpi extends CipherSpi {

    enum Algo {
        AES
    }

    /**
     * Modes that use an IV. Without an IV, encryption in these modes gets a random one and
     * decryption fails.
     */
    private static final Set<Mode> MODES_WITH_IV;

    /**
     * Key lengths in bits. Key sizes are stored in bytes and multiplied by 8 before this check, so
     * a 16-byte key counts as 128.
     */
    private static final List<Integer> AES_KEY_SIZES;
    /**
     * Mode, then key bits, to the SKB algorithm. For example, CBC with a 24-byte key gives 192 and
     * so AES_192_CBC.
     */
    private static final Map<Mode, Map<Integer, Cipher.CipherAlgorithm>> AES_SKB_ALGORITHM_MAP;

    /**
     * Fixed at 16 bytes, the AES block size. It is also the length of every generated IV.
     */
    private final int blockSize;
    /**
     * Rebuilt on every init and null until the first one, so doFinal requires a prior init.
     */
    private Cipher cipher;
    /**
     * Set only by the AlgorithmParameters overload and returned unchanged by engineGetParameters.
     */
    private AlgorithmParameters params;
    /**
     * Always null here. It is passed unchanged to Engine.createCipher.
     */
    private final CipherParameters skbParameters;
    /**
     * Null in ECB. Passed to every processBuffer call, and engineGetIV returns this same array.
     */
    private byte[] iv;
    private Mode mode;
    private Pad padding;
    private int opmode;
    private SkbSecretKey key;
    private Cipher.CipherAlgorithm skbAlgorithm;

    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        try {
            // The whole input goes to the SKB cipher in one call, with the IV set at init. The
            // return value is the number of bytes written, which the byte[] overload uses to trim
            // its result.
            return cipher.processBuffer(input, inputOffset, inputLen, iv, output, outputOffset);
        } catch (Exception e) {
            // This overload declares no checked exceptions, so any SKB failure surfaces as an
            // unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException {
        iv = null;
        this.params = params;
        // The IV is taken only for CBC and CTR. In ECB the parameters are stored but not read.
        if (params != null && MODES_WITH_IV.contains(mode)) {
            try {
                iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            } catch (InvalidParameterSpecException e) {
                // Parameters that hold no IvParameterSpec are rejected for IV modes.
                throw new InvalidAlgorithmParameterException("Failed to find IV parameters");
            }
        }
        init(opmode, key);
    }

    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        // Only whole-message operation is offered. Callers must use doFinal.
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
        // The buffer is sized by engineGetOutputSize, which equals inputLen. If the cipher reports
        // fewer bytes, the result is cut to that count: for example, 32 bytes in and 20 reported
        // out gives a 20-byte array.
        int outputSize = engineGetOutputSize(inputLen);
        byte[] output = new byte[outputSize];
        int total = engineDoFinal(input, inputOffset, inputLen, output, 0);
        if (total < outputSize) {
            byte[] newOutput = new byte[total];
            System.arraycopy(output, 0, newOutput, 0, total);
            output = newOutput;
        }
        return output;
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // With no parameters, CBC or CTR encryption gets a random IV, and CBC or CTR decryption
        // fails in setRandomIv.
        iv = null;
        init(opmode, key);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException {
        iv = null;
        // The IvParameterSpec given here is read even when an earlier init stored AlgorithmParameters.
        if (params != null && MODES_WITH_IV.contains(mode)) {
            // For IV modes any other spec type is rejected. In ECB any spec is ignored.
            if (!(params instanceof IvParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Failed to find IV parameters");
            }
            iv = ((IvParameterSpec) params).getIV();
        }
        init(opmode, key);
    }

    /**
     * Defaults to ECB with PKCS5Padding. Unless the transformation sets NoPadding, init fails:
     * setSkbAlgorithm throws NoSuchPaddingException, and init turns it into InvalidKeyException.
     */
    SkbHighSpeedAesSpi() {
        SkbIntegrity.selfIntegrityChecking();
        skbParameters = null;
        skbAlgorithm = null;
        mode = Mode.ECB;
        padding = Pad.PKCS5PADDING;
        blockSize = 16;
    }

    private String getTransformation() {
        // Gives text such as AES/CBC/NOPADDING for error messages, built from the enum names.
        return String.format("%s/%s/%s", SkbHighSpeedAesSpi.Algo.AES, mode, padding);
    }

    /**
     * Order matters. The algorithm must be chosen before initCipher reads skbAlgorithm, and the
     * random IV is drawn only after the cipher has been built.
     */
    private void init(int opmode, Key key) throws InvalidKeyException {
        if (!(key instanceof SkbSecretKey)) {
            throw new InvalidKeyException("Unsupported key class: " + key.getClass());
        }
        this.key = (SkbSecretKey) key;
        this.opmode = opmode;
        try {
            setSkbAlgorithm();
            initCipher();
        } catch (Exception e) {
            throw new InvalidKeyException(e);
        }
        setRandomIv();
    }

    private void initCipher() throws NoSuchAlgorithmException {
        Cipher.CipherDirection direction;
        // Only ENCRYPT_MODE and DECRYPT_MODE map to an SKB direction. WRAP_MODE or UNWRAP_MODE
        // throw IllegalStateException, which init rewraps as InvalidKeyException.
        switch (opmode) {
            case javax.crypto.Cipher.ENCRYPT_MODE:
                direction = Cipher.CipherDirection.SKB_CIPHER_DIRECTION_ENCRYPT;
                break;
            case javax.crypto.Cipher.DECRYPT_MODE:
                direction = Cipher.CipherDirection.SKB_CIPHER_DIRECTION_DECRYPT;
                break;
            default:
                throw new IllegalStateException("Invalid operation mode: " + opmode);
        }
        if (padding != Pad.NOPADDING) {
            throw new NoSuchAlgorithmException("Unsupported cipher transformation: " + getTransformation());
        }
        // The key material reaches SKB as the SkbSecretKey's secure data. The other arguments are
        // passed unchanged.
        cipher = Engine.createCipher(skbAlgorithm, direction, 1, skbParameters, key.getSecureData());
    }

    private void setRandomIv() throws InvalidKeyException {
        if (iv == null && MODES_WITH_IV.contains(mode)) {
            if (opmode == javax.crypto.Cipher.DECRYPT_MODE) {
                throw new InvalidKeyException("No IV specified for decryption");
            } else {
                try {
                    // A fresh 16-byte IV from the SKB random source. Callers read it back through
                    // getIV.
                    iv = Engine.getRandomBytes(blockSize);
                } catch (Exception e) {
                    throw new RuntimeException("Failed to get Random Bytes from SKB library", e);
                }
            }
        }
    }

    private void setSkbAlgorithm() throws InvalidKeyException, NoSuchPaddingException {
        if (padding != Pad.NOPADDING) {
            throw new NoSuchPaddingException("Unsupported padding for AES transformation: " + getTransformation());
        }
        // For example, a 32-byte key becomes 256 bits and selects the AES_256 entry for the
        // current mode.
        int size = key.getSize() * 8;
        if (!AES_KEY_SIZES.contains(size)) {
            throw new InvalidKeyException("Invalid AES key size: " + size);
        }
        skbAlgorithm = AES_SKB_ALGORITHM_MAP.get(mode).get(size);
    }

    @Override
    protected int engineGetBlockSize() {
        return blockSize;
    }

    @Override
    protected byte[] engineGetIV() {
        return iv;
    }

    @Override
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        if (!(key instanceof SkbSecretKey)) {
            throw new InvalidKeyException("Unsupported key class: " + key.getClass());
        }
        // Reports bits, the same unit that setSkbAlgorithm checks.
        return ((SkbSecretKey) key).getSize() * 8;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        // With NoPadding the output is taken to be as long as the input. The byte[] doFinal trims
        // its result if fewer bytes come back.
        return inputLen;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return params;
    }

    @Override
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        try {
            // Mode names are accepted in any case, so "cbc" becomes CBC. Any name outside Mode
            // becomes NoSuchAlgorithmException.
            this.mode = Mode.valueOf(mode.toUpperCase());
        } catch (Exception e) {
            throw new NoSuchAlgorithmException("Unsupported cipher mode: " + mode);
        }
    }

    @Override
    protected void engineSetPadding(String paddingStr) throws NoSuchPaddingException {
        try {
            // Same rule for padding names, upper-cased with Locale.ROOT.
            this.padding = Pad.valueOf(paddingStr.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            throw new NoSuchPaddingException("Unsupported cipher padding: " + paddingStr);
        }
    }

    /**
     * ISO10126PADDING and PKCS5PADDING parse here but are then rejected at init.
     */
    private static enum Pad {
        NOPADDING,
        ISO10126PADDING,
        PKCS5PADDING
    }

    private static enum Mode {
        NONE,
        CBC,
        CTR,
        ECB
    }

    static {
        // CBC and CTR take an IV. ECB and NONE do not.
        MODES_WITH_IV = new HashSet<>(Arrays.asList(Mode.CBC, Mode.CTR));

        AES_KEY_SIZES = Arrays.asList(128, 192, 256);

        // Initialize mode: specific cipher algorithm map
        AES_SKB_ALGORITHM_MAP = new HashMap<>();
        // Reused for each mode. Each mode's row holds the three supported key sizes.
        Map<Integer, Cipher.CipherAlgorithm> singleModeMap;

        singleModeMap = new HashMap<>();
        singleModeMap.put(128, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_ECB);
        singleModeMap.put(192, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_ECB);
        singleModeMap.put(256, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_ECB);
        AES_SKB_ALGORITHM_MAP.put(Mode.ECB, singleModeMap);

        singleModeMap = new HashMap<>();
        singleModeMap.put(128, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CBC);
        singleModeMap.put(192, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CBC);
        singleModeMap.put(256, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CBC);
        AES_SKB_ALGORITHM_MAP.put(Mode.CBC, singleModeMap);

        singleModeMap = new HashMap<>();
        singleModeMap.put(128, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CTR);
        singleModeMap.put(192, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CTR);
        singleModeMap.put(256, Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CTR);
        AES_SKB_ALGORITHM_MAP.put(Mode.CTR, singleModeMap);
    }
}
