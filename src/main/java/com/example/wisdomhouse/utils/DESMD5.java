/*
 * Offers a single static encrypt call that turns UTF-8 text into Base64 ciphertext, keeping no
 * state between calls.
 */
package com.example.wisdomhouse.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 短信验证码请求的加密：DES（CBC，PKCS5 填充），密钥取 key 的前8个字节，初始向量与密钥相同，
 * 密文以 Base64 文本返回。服务器用同一个 key 解密。
 */
public class DESMD5 {

	public static String encrypt(String data, String key) throws Exception {
		// DESKeySpec and the IV each need at least 8 bytes of key, so a shorter key makes the call
		// throw.
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}
