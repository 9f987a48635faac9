/*
 * Plain holder of boolean switches for dedicated-server behaviour; every field starts at its
 * declared default.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

public class DedicatedServerSettingsData {
    public boolean targetAllPlayers = true;
    public boolean sendNotifyInChat = true;
    public boolean showNotify = true;
    public boolean reduceServerPluginLogs = false;
    public boolean useDebugServer = false;
}
