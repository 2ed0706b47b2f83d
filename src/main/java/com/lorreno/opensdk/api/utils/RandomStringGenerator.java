/*
 * Builds strings that start with the current epoch time in milliseconds followed by random
 * characters drawn with SecureRandom from 62 letters and digits, keeping the total under 128
 * characters.
 */
package com.lorreno.opensdk.api.utils;

import java.security.SecureRandom;

public class RandomStringGenerator {
    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final SecureRandom secureRandom = new SecureRandom();
    private static final int MAX_LENGTH = 128;

    /**
     * 生成以毫秒时间戳开头的随机字符串
     * @param length 随机部分长度
     * @return 生成的随机字符串
     */
    public static String getRandomStr(int length) {
        try {
            if (length >= MAX_LENGTH) {
                length = MAX_LENGTH - 1; // 确保长度小于 MAX_LENGTH
            }
            String utcMill = getUTCMillSecTime();
            int time_stamp_len = utcMill.length();

            // Caps the total at 127: with a 13-digit timestamp, a requested 200 is first cut to
            // 127, then to 127 - 13 = 114, giving 127 characters.
            if ((length + time_stamp_len) >= MAX_LENGTH) {
                length = (MAX_LENGTH - 1) - time_stamp_len;
                if (length < 0) {
                    return "";
                }
            }
            String random_str = generateRandomString(length);
            return utcMill + random_str;
        } catch (Exception e) {
            return "";
        }

    }

    private static String getUTCMillSecTime() {
        long utcMillSecTime = System.currentTimeMillis();
        return String.valueOf(utcMillSecTime);
    }

    /**
     * 生成随机字符串
     *
     * @param length 随机字符串长度
     * @return 生成的随机字符串
     */
    private static String generateRandomString(int length) {
        StringBuilder randomString = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            randomString.append(CHARACTERS.charAt(secureRandom.nextInt(CHARACTERS.length())));
        }
        return randomString.toString();
    }
}
