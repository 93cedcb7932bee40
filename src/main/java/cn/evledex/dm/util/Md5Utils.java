package cn.evledex.dm.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The MD5 of the string's UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String stringMD5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return MobileUtil.byte2hex(digest.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
