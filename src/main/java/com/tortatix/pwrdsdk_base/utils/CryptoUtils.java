package com.tortatix.pwrdsdk_base.utils;

/**
 * Decodes nothing: the strings that the code hides stay hidden, and decrypt returns an empty string.
 */
public class CryptoUtils {

    public static String decrypt(String cipherText, String key) {
        return "";
    }
}
