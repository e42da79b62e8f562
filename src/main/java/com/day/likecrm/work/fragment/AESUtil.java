/*
 * Encrypts text with AES. A passphrase is hashed into a 128-bit key, the plaintext is encrypted as
 * UTF-8 and returned as Base64, and decrypt reverses both steps with the same passphrase. Both
 * methods catch every error, print it and return null, so callers must check for null.
 */
package com.day.likecrm.work.fragment;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class AESUtil {
    private static final String KEY_ALGORITHM = "AES";
    private static final String MESSAGE_DIGEST_ALGORITHM = "SHA-1";
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * ECB mode with PKCS5 padding pads input to a multiple of 16 bytes; for example, 3 plaintext
     * bytes become one 16-byte block, which Base64 renders as 24 characters.
     */
    private static final String AES_ECB_PKCS5PADDING = "AES/ECB/PKCS5PADDING";

    /**
     * Derives the key by hashing the UTF-8 passphrase with SHA-1, which gives 20 bytes, and
     * keeping the first 16, which gives an AES-128 key. The same passphrase always yields the same
     * key. It returns null only if SHA-1 or UTF-8 is unavailable.
     */
    private static SecretKeySpec initKey(String myKey) {
        try {
            byte[] key = myKey.getBytes(CHARSET_NAME);
            MessageDigest sha = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
            return secretKeySpec;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String myKey, String strToEncrypt) {
        String encryptedString = null;
        try {
            Cipher aes = Cipher.getInstance(AES_ECB_PKCS5PADDING);
            // Any failure from here on, including a null key from initKey, ends in the catch, and
            // the method returns null.
            aes.init(Cipher.ENCRYPT_MODE, initKey(myKey));
            BASE64Encoder encoder = new BASE64Encoder();
            // A null strToEncrypt also throws inside the try, so it yields null rather than an
            // exception.
            encryptedString = encoder.encode(aes.doFinal(strToEncrypt.getBytes(CHARSET_NAME)));
        } catch (Exception e) {
            System.out.println("Error while encrypting: " + e.toString());
        }
        return encryptedString;
    }

    /**
     * Expects Base64 produced by encrypt with the same passphrase; a wrong key or altered text
     * usually fails the padding check, and the method returns null.
     */
    public static String decrypt(String myKey, String strToDecrypt) {
        String decryptedString = null;
        try {
            Cipher aes = Cipher.getInstance(AES_ECB_PKCS5PADDING);
            aes.init(Cipher.DECRYPT_MODE, initKey(myKey));
            BASE64Decoder encoder = new BASE64Decoder();
            decryptedString = new String(aes.doFinal(encoder.decodeBuffer(strToDecrypt)), CHARSET_NAME);
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return decryptedString;
    }


    /**
     * Demo that encrypts a sample token, prints the Base64 result and then URL-encodes it, so that
     * '+', '/' and '=' survive inside a query string.
     */
    public static void main(String[] args) {
        String token = "yyg";
        String token4Z = encrypt("YOUR_AES_KEY", token);
        System.out.println(token4Z);
        // 对token4Z进行URLEncoder
        try {
            token4Z = URLEncoder.encode(token4Z, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
