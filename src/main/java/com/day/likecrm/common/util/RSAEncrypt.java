/*
 * Turns a base64 public key into an RSAPublicKey with loadPublicKey, then encrypts bytes with
 * whatever key is passed to encrypt. getPublicKey returns null until a load succeeds.
 */
package com.day.likecrm.common.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密: loads the server's public key (base64 of its X.509 encoding) and encrypts with it,
 * PKCS#1 v1.5 padding.
 */
public class RSAEncrypt {

	private RSAPublicKey publicKey;

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * 从字符串中加载公钥
	 */
	public void loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
	}

	/**
	 * 公钥加密
	 */
	public byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
		// PKCS#1 v1.5 padding takes 11 bytes, so input is limited to the key's byte length minus
		// 11, e.g. 117 for a 1024-bit key; longer data makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(plainTextData);
	}
}
