/*
 * Verifies a Base64-encoded signature over UTF-8 content against a Base64-encoded X.509 RSA public
 * key.
 */
package com.just.cwj.mrwclient.plusin.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名验证.
 */
public class SignVerifier {

	/**
	 * @param content 签名的内容
	 * @param sign Base64编码的SHA1withRSA签名
	 * @param publicKey Base64编码的X.509公钥
	 * @return 签名是否由公钥对应的私钥对content所作
	 */
	public static boolean verify(String content, String sign, String publicKey) {
		// Any null argument means "not verified" rather than an exception.
		if (content == null || sign == null || publicKey == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			// The content is hashed as UTF-8 bytes, so the signer must have used the same encoding
			// for the signature to match.
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
