/*
 * Per-player plugin options with defaults: target player, chat notices, chat errors, on-screen
 * notices and log verbosity.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

public class SettingsData {
    public String targetPlayer = "*";
    public boolean sendNotifyInChat = true;
    public boolean sendErrorsInChat = true;
    public boolean showNotify = true;
    public boolean reduceServerPluginLogs = false;
    public boolean enableDebugPluginLogs = false;
}
