/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or null when hashing
 * fails.
 */
package org.noear.h5.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public final class Md5Utils {

    public static String md5(String str) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = str.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char arr[] = new char[j * 2];
            int k = 0;
            // Each digest byte yields two characters, high nibble first. For byte 0xAB (-85),
            // promotion to int sets sign bits, >>> 4 and & 0xf leave 10 ('a'), and & 0xf alone
            // leaves 11 ('b').
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                arr[k++] = hexDigits[byte0 >>> 4 & 0xf];
                arr[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
