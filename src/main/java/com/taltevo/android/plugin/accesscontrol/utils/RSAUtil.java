/*
 * Creates RSA key pairs from two random primes and the fixed exponent 65537, writes their DER
 * encodings byte by byte with tlv, integer and concat, and does the raw block decryption by hand.
 * decryptBCByPrivateKey1 takes a base64 PKCS#8 key, walks it with the Der cursor in readPrivateKey
 * to get the modulus and private exponent, computes the plain value as a modular power and pads it
 * with toFixedLength. The reader and the writer share one layout: readPrivateKey expects exactly
 * the field order PrivateKey.getEncoded writes, so a change to one must be made to the other.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA of the lock protocol. The lock takes the 32-byte modulus of a 256-bit key (bytes 25..57 of the
 * X.509 encoding, see CmdHelper.generateRsaUserKey) and answers with the session seed encrypted as one
 * raw RSA block. Keys this short are refused by the platform's key generators, so the key pair and the
 * raw block operation are computed here; the private key's encoding is a PKCS#8 RSA key.
 */
public class RSAUtil {

    /**
     * Used by generateKey and by both key encodings; the private key stores only d and takes this
     * constant when it is encoded.
     */
    private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

    public static KeyPair generateKey(int keySize) {
        SecureRandom random = new SecureRandom();
        while (true) {
            // keySize 256 gives two 128-bit primes whose product has 255 or 256 bits; the loop
            // retries until it has exactly keySize, so the modulus fills all 32 bytes with its top
            // bit set.
            BigInteger p = BigInteger.probablePrime(keySize / 2, random);
            BigInteger q = BigInteger.probablePrime(keySize - keySize / 2, random);
            BigInteger n = p.multiply(q);
            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            // p equal to q is drawn again, as is any phi sharing a factor with 65537, for which
            // modInverse would have no answer.
            if (n.bitLength() != keySize || p.equals(q) || !phi.gcd(PUBLIC_EXPONENT).equals(BigInteger.ONE)) {
                continue;
            }
            BigInteger d = PUBLIC_EXPONENT.modInverse(phi);
            return new KeyPair(new PublicKey(n, PUBLIC_EXPONENT), new PrivateKey(n, d));
        }
    }

    /**
     * NO_WRAP keeps the result on one line with no trailing newline.
     */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decrypts one raw RSA block (base64) with a PKCS#8 private key (base64); the result has the
     * length of the modulus.
     */
    public static byte[] decryptBCByPrivateKey1(String data, String privateKey) throws Exception {
        byte[] encoded = Base64.decode(privateKey, Base64.DEFAULT);
        BigInteger[] key = readPrivateKey(encoded);
        BigInteger n = key[0];
        BigInteger d = key[1];
        // Signum 1 reads the cipher bytes as unsigned, so a first byte of 0x80 or more doesn't
        // turn the number negative.
        BigInteger m = new BigInteger(1, Base64.decode(data, Base64.DEFAULT)).modPow(d, n);
        // Byte length of the modulus: a 256-bit n gives (256 + 7) / 8 = 32.
        return toFixedLength(m, (n.bitLength() + 7) / 8);
    }

    /**
     * toByteArray gives minimal two's complement, which can be one byte longer (a 0 sign byte) or
     * shorter than wanted; the value is right-aligned. Example for length 32: 33 bytes lose their
     * leading 0, 30 bytes get two leading zero bytes. A longer value keeps only its low-order
     * bytes.
     */
    static byte[] toFixedLength(BigInteger value, int length) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[length];
        int copy = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - copy, out, length - copy, copy);
        return out;
    }

    /** Reads modulus and private exponent from the PKCS#8 encoding written by PrivateKey.getEncoded. */
    private static BigInteger[] readPrivateKey(byte[] pkcs8) throws Exception {
        // Each step reads one TLV header in place; the comments name the fields
        // PrivateKey.getEncoded writes in that order.
        Der outer = new Der(pkcs8, 0);
        Der cursor = outer.firstChild();          // version
        cursor = cursor.next();                   // algorithm
        cursor = cursor.next();                   // OCTET STRING with RSAPrivateKey
        // The OCTET STRING's content is itself a SEQUENCE, so a fresh Der is read where that
        // content begins.
        Der rsaKey = new Der(pkcs8, cursor.contentStart);
        Der field = rsaKey.firstChild();          // version
        field = field.next();
        BigInteger n = field.integer();
        field = field.next();                     // public exponent
        field = field.next();
        BigInteger d = field.integer();
        return new BigInteger[]{n, d};
    }

    /**
     * Copied unchanged into both key encodings ahead of the key material; readPrivateKey steps
     * over it by the length its second byte gives.
     */
    private static final byte[] RSA_ALGORITHM = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};

    /**
     * DER length forms: below 0x80 one byte, below 0x100 0x81 plus one byte, otherwise 0x82 plus
     * two bytes. Examples: 200 becomes 81 C8, 300 becomes 82 01 2C. Content lengths up to 65535
     * are covered.
     */
    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xff);
        }
        out.write(content, 0, len);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * toByteArray keeps a leading 0 byte when the top bit is set, so the INTEGER stays positive as
     * DER requires.
     */
    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    /**
     * A view of one TLV element inside the shared array, found by its start offset; nothing is
     * copied until integer().
     */
    private static class Der {
        final byte[] data;
        final int start;
        final int contentStart;
        final int length;

        Der(byte[] data, int start) {
            this.data = data;
            this.start = start;
            // Short form: one length byte below 0x80. Long form: the low 7 bits count the length
            // bytes that follow, e.g. 82 01 2C gives length 300 and content at start + 4.
            int lenByte = data[start + 1] & 0xff;
            if (lenByte < 0x80) {
                length = lenByte;
                contentStart = start + 2;
            } else {
                int count = lenByte & 0x7f;
                int len = 0;
                for (int i = 0; i < count; i++) {
                    len = (len << 8) | (data[start + 2 + i] & 0xff);
                }
                length = len;
                contentStart = start + 2 + count;
            }
        }

        Der firstChild() {
            return new Der(data, contentStart);
        }

        /**
         * Jumps over this element's content to its next sibling; firstChild instead steps into the
         * content.
         */
        Der next() {
            return new Der(data, contentStart + length);
        }

        /**
         * Reads the content as signed, which is correct because integer() put a 0 sign byte in
         * front of any value whose top bit is set.
         */
        BigInteger integer() {
            byte[] value = new byte[length];
            System.arraycopy(data, contentStart, value, 0, length);
            return new BigInteger(value);
        }
    }

    /**
     * Minimal RSAPublicKey holding only modulus and exponent; its encoding is rebuilt on every
     * getEncoded call.
     */
    private static class PublicKey implements RSAPublicKey {
        private final BigInteger modulus;
        private final BigInteger exponent;

        PublicKey(BigInteger modulus, BigInteger exponent) {
            this.modulus = modulus;
            this.exponent = exponent;
        }

        @Override
        public BigInteger getPublicExponent() {
            return exponent;
        }

        @Override
        public BigInteger getModulus() {
            return modulus;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            return "X.509";
        }

        /** SubjectPublicKeyInfo: for a 256-bit key the modulus stands at bytes 25..57. */
        @Override
        public byte[] getEncoded() {
            // For a 256-bit modulus every length stays below 0x80, so each header is two bytes.
            // The modulus INTEGER has 33 content bytes, led by a 0 because its top bit is set, and
            // the whole encoding is 62 bytes.
            byte[] rsaKey = tlv(0x30, concat(integer(modulus), integer(exponent)));
            // The BIT STRING content starts with a 0 byte for zero unused bits.
            byte[] bitString = tlv(0x03, concat(new byte[]{0}, rsaKey));
            return tlv(0x30, concat(RSA_ALGORITHM, bitString));
        }
    }

    private static class PrivateKey implements RSAPrivateKey {
        private final BigInteger modulus;
        private final BigInteger exponent;

        PrivateKey(BigInteger modulus, BigInteger exponent) {
            this.modulus = modulus;
            this.exponent = exponent;
        }

        @Override
        public BigInteger getPrivateExponent() {
            return exponent;
        }

        @Override
        public BigInteger getModulus() {
            return modulus;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            return "PKCS#8";
        }

        /** PrivateKeyInfo holding an RSAPrivateKey with modulus, public and private exponent. */
        @Override
        public byte[] getEncoded() {
            // Both version fields are 0 and the public exponent is the class constant, so
            // readPrivateKey finds the modulus second and the private exponent fourth.
            byte[] rsaKey = tlv(0x30, concat(integer(BigInteger.ZERO), integer(modulus),
                    integer(PUBLIC_EXPONENT), integer(exponent)));
            return tlv(0x30, concat(integer(BigInteger.ZERO), RSA_ALGORITHM, tlv(0x04, rsaKey)));
        }
    }
}
