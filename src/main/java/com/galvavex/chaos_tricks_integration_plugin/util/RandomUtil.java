/*
 * Holds one java.util.Random that all callers share.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import java.util.Random;

public class RandomUtil {
    public static final Random random = new Random();
}
