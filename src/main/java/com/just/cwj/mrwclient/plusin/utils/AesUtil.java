/*
 * Encrypts bytes with AES in ECB mode with no padding, using either a given key or a key built
 * from the content itself. Any failure is printed and gives null.
 */
package com.just.cwj.mrwclient.plusin.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *  
 */
public class AesUtil {

    /**
     * originContent must hold at least 15 bytes for the key loop, which reads indices 0 to 14.
     * With NoPadding, its length must also be a multiple of 16, or doFinal fails and null is
     * returned.
     */
    public static byte[] encrypt(byte[] originContent) {

        // key: even positions taken from the content, the rest stay '-'
        byte[] key = "----------------".getBytes();
        for (byte i = 0; i < 16; i += 2) {
            key[i] = originContent[i];
        }
        return encrypt(originContent, key);

    }
    public static byte[] encrypt(byte[] originContent, byte[] encryptKey) {
        byte[] result = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = cipher.doFinal(originContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
