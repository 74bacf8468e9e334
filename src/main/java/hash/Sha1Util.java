/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the digest as lowercase hex, or null for
 * blank input or any exception.
 */
package hash;

import java.security.MessageDigest;

import text.KeyValidator;

/**
 * Sha1生成算法
 */
public final class Sha1Util {

    public static String sha1(String key) {
        try {
            if (KeyValidator.isBlank(key)) return null;
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(key.getBytes("UTF-8"));
            final byte[] digest = messageDigest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // %02x pads each of the 20 digest bytes to two hex digits, so the result is 40
                // characters; for example, byte 0x0a becomes "0a", not "a".
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
           return null;
        }
    }
}
