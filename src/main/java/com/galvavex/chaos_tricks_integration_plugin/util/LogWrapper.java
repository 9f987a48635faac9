/*
 * Writes plugin log lines through one HytaleLogger, prefixing each with the plugin name in
 * brackets and filtering by level through SettingsService. Settings can turn off info and debug
 * output, but warnings and errors are always written. Overloads add a string or exception detail
 * after a colon.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.galvavex.chaos_tricks_integration_plugin.ChaosPlugin;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.logger.HytaleLogger;

import java.text.MessageFormat;

public abstract class LogWrapper {
    private static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    public static void logDebug(String message) {
        if (isDebugLogEnabled()) {
            // Debug lines are written at info level, since the logger is not asked for a finer
            // level.
            LOGGER.atInfo().log(getMessage(message));
        }
    }

    public static boolean isDebugLogEnabled() {
        var settings = SettingsService.instance;

        // Debug lines need both settings, reduced logs off and debug logs on, and the reduced-logs
        // setting wins when both are set.
        return !settings.getReduceServerPluginLogs() && settings.getEnableDebugPluginLogs();
    }

    public static void logInfo(String message) {
        if (SettingsService.instance.getReduceServerPluginLogs()) {
            return;
        }

        LOGGER.atInfo().log(getMessage(message));
    }

    public static void logWarn(String message) {
        LOGGER.atWarning().log(getMessage(message));
    }
    
    public static void logError(String message) {
        LOGGER.atSevere().log(getMessage(message));
    }

    // ------------------------------

    public static void logInfo(String message, String detail) {
        if (SettingsService.instance.getReduceServerPluginLogs()) {
            return;
        }

        LOGGER.atInfo().log(getMessage(message, detail));
    }

    public static void logWarn(String message, String detail) {
        LOGGER.atWarning().log(getMessage(message, detail));
    }

    public static void logError(String message, String detail) {
        LOGGER.atSevere().log(getMessage(message, detail));
    }

    // ------------------------------

    public static void logWarn(String message, Exception detail) {
        LOGGER.atWarning().log(getMessage(message, detail));
    }

    public static void logError(String message, Exception detail) {
        LOGGER.atSevere().log(getMessage(message, detail));
    }

    // ------------------------------

    private static String getMessage(String message) {
        // The message is passed as a format argument, not as the pattern, so quotes or braces in
        // it print literally; a message "x" gives "[<plugin name>] x".
        return MessageFormat.format("[{0}] {1}", ChaosPlugin.getBftPluginName(), message);
    }

    private static String getMessage(String message, String detail) {
        return MessageFormat.format("[{0}] {1}: {2}", ChaosPlugin.getBftPluginName(), message, detail);
    }
    /**
     * An exception is formatted through its toString, which gives its class name and message but
     * no stack trace.
     */
    private static String getMessage(String message, Exception detail) {
        return MessageFormat.format("[{0}] {1}: {2}", ChaosPlugin.getBftPluginName(), message, detail);
    }
}
