/*
 * Holds one keystore entry: a secret key, a private key with its certificate path, or a
 * certificate path alone. It reads and writes that entry in a fixed binary layout. The stream form
 * is a type byte, the alias and the creation time in milliseconds. Key entries then add the
 * algorithm and the password-encrypted exported key, and private-key and certificate entries then
 * add the certificate path type and its encoding. The reading constructor and toStream must keep
 * this order in step. Keys are held only as the SKB export encrypted by SkbKeyStoreCipher, and
 * getKey decrypts it on each call.
 */
package com.selrifen.skb.provider;

import com.selrifen.skb.provider.Helpers.SkbInputStream;
import com.selrifen.skb.provider.Helpers.SkbOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

class SkbKeyStoreEntry {

    /**
     * Type codes, written as the first byte of each entry. Stored entries are read back by these
     * values.
     */
    private final int SECRET_KEY_ENTRY = 1;
    private final int PRIVATE_KEY_ENTRY = 2;
    private final int CERT_ENTRY = 3;
    private final int type;
    public final String alias;
    public final Date creationDate;
    private final String algorithm;
    private final byte[] encExportedKey;
    private CertPath certPath;

    public SkbKeyStoreEntry(SkbInputStream stream) throws IOException, CertificateException {
        type = stream.readByte();
        alias = stream.readString();
        creationDate = new Date(stream.readLong());
        if (type == SECRET_KEY_ENTRY) {
            algorithm = stream.readString();
            encExportedKey = stream.readBytes();
            certPath = null;
        } else {
            if (type == PRIVATE_KEY_ENTRY) {
                algorithm = stream.readString();
                encExportedKey = stream.readBytes();
            } else {
                if (type != CERT_ENTRY) {
                    // Any code other than 1, 2 or 3 marks an unreadable entry.
                    throw new IOException();
                }
                algorithm = null;
                encExportedKey = null;
            }
            // Private-key and certificate entries carry a path after any key data.
            certPath = readCertPath(stream);
        }
    }

    private static CertPath readCertPath(SkbInputStream stream) throws IOException, CertificateException {
        // The path is stored as its factory type name followed by its encoded bytes, as toStream
        // writes it.
        return CertificateFactory.getInstance(stream.readString())
                .generateCertPath(new ByteArrayInputStream(stream.readBytes()));
    }

    public SkbKeyStoreEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        this.alias = alias;
        creationDate = new Date();
        algorithm = key.getAlgorithm();
        try {
            // Keys not already SkbKey are passed through this provider's SecretKeyFactory or
            // KeyFactory, chosen by the key's algorithm name.
            if (!(key instanceof SkbKey)) {
                if (key instanceof SecretKey) {
                    key = SecretKeyFactory.getInstance(algorithm, new SkbProvider())
                            .translateKey((SecretKey) key);
                }
                if (key instanceof PrivateKey) {
                    key = KeyFactory.getInstance(algorithm, new SkbProvider())
                            .translateKey((PrivateKey) key);
                }
            }
            if (key instanceof SkbSecretKey) {
                type = SECRET_KEY_ENTRY;
                certPath = null;
            } else if (key instanceof SkbPrivateKey) {
                type = PRIVATE_KEY_ENTRY;
                // type must be assigned first, because updateCertPath reads it. A null chain fails
                // here.
                updateCertPath(chain);
            } else {
                throw new KeyStoreException("Unsupported key type: " + key.getClass());
            }
            // Both key kinds are exported from SKB and encrypted under the password before being
            // kept.
            encExportedKey = SkbKeyStoreCipher.encryptArray(((SkbSecureKey) key).exportKey(), password);
        } catch (Exception e) {
            // Factory, translation, chain and export failures all reach the caller as
            // KeyStoreException.
            throw new KeyStoreException(e);
        }
    }

    public SkbKeyStoreEntry(String alias, Certificate[] chain) throws KeyStoreException {
        this.alias = alias;
        creationDate = new Date();
        type = CERT_ENTRY;
        algorithm = null;
        encExportedKey = null;
        updateCertPath(chain);
    }

    public Certificate[] getCertificateChain() {
        // Secret-key entries have no path and give null. Otherwise a new array is built from the
        // stored path.
        if (certPath != null) {
            List<? extends Certificate> certs = certPath.getCertificates();
            return certs.toArray(new Certificate[certs.size()]);
        }
        return null;
    }

    Key getKey(char[] password) throws IOException {
        // Decrypts on every call with the given password. Certificate entries return null.
        if (type == SECRET_KEY_ENTRY) {
            return new SkbSecretKey(algorithm, SkbKeyStoreCipher.decryptArray(encExportedKey, password));
        } else if (type == PRIVATE_KEY_ENTRY) {
            return new SkbPrivateKey(algorithm, SkbKeyStoreCipher.decryptArray(encExportedKey, password));
        }
        return null;
    }

    boolean isCert() {
        return type == CERT_ENTRY;
    }

    public void toStream(SkbOutputStream stream) throws IOException, CertificateEncodingException {
        stream.writeByte(type);
        stream.writeString(alias);
        stream.writeLong(creationDate.getTime());
        // Unknown type codes are refused, matching the reading constructor.
        if (type == SECRET_KEY_ENTRY || type == PRIVATE_KEY_ENTRY) {
            stream.writeString(algorithm);
            stream.writeBytes(encExportedKey);
        } else if (type != CERT_ENTRY) {
            throw new IOException();
        }
        // Secret-key entries write no certificate data.
        if (type == CERT_ENTRY || type == PRIVATE_KEY_ENTRY) {
            stream.writeString(certPath.getType());
            stream.writeBytes(certPath.getEncoded());
        }
    }

    public void updateCertPath(Certificate[] chain) throws KeyStoreException {
        // Secret-key entries never carry a chain.
        if (chain == null || type == SECRET_KEY_ENTRY) {
            throw new KeyStoreException("Invalid entry");
        }
        try {
            // The first certificate's type picks the CertificateFactory, and the chain order is
            // kept as given. An empty array fails at chain[0].
            certPath = CertificateFactory.getInstance(chain[0].getType())
                    .generateCertPath(Arrays.asList(chain));
        } catch (CertificateException e) {
            throw new KeyStoreException(e);
        }
    }
}
