// Stand-in for the Hytale server API: random sources.
package com.hypixel.hytale.common.util;

import java.security.SecureRandom;

public final class RandomUtil {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private RandomUtil() { }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }
}
