/*
 * Holds the active settings, parsed from JSON by init, together with separate dedicated-server
 * settings, and answers queries that draw on both. data is never left null: a null parse result or
 * a parse error falls back to a fresh default SettingsData.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.DedicatedServerSettingsData;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.SettingsData;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.google.gson.Gson;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import javax.annotation.Nonnull;

public class SettingsService {
    public static final SettingsService instance = new SettingsService();

    @Nonnull
    private SettingsData data = new SettingsData();

    /**
     * Final but mutable. Its flags are combined with the parsed settings by the getters below and
     * are kept across init calls.
     */
    public final DedicatedServerSettingsData dedicatedServerData = new DedicatedServerSettingsData();

    public void init(String rawData){
        try {
            LogWrapper.logInfo("init settings");
            var json = new Gson();
            // Replaces the whole settings object, so a target set earlier by setTargetPlayer is
            // lost unless it is set again afterwards.
            data = json.fromJson(rawData, SettingsData.class);
            if(data == null){
                data = new SettingsData();
            }
        }
        catch (Exception e){
            LogWrapper.logError("init settings error (will be used default)", e);
            data = new SettingsData();
        }
    }

    public String getPlayers(){
        var target = data.targetPlayer;
        if(target == null || target.isBlank()){
            LogWrapper.logWarn("settings error, targetPlayer is null or empty. Use default value all players");
            // "*" stands for all players, the same value that setTargetPlayer writes when
            // targetAllPlayers is on.
            return "*";
        }

        return target;
    }

    public boolean getSendNotifyInChat() {
        return data.sendNotifyInChat;
    }

    public boolean getSendErrorsInChat() {
        return data.sendErrorsInChat;
    }

    public boolean getShowNotify() {
        return data.showNotify;
    }

    public boolean getReduceServerPluginLogs(){
        // Either source can turn this on, and neither can turn off the other.
        return data.reduceServerPluginLogs || dedicatedServerData.reduceServerPluginLogs;
    }

    public boolean getEnableDebugPluginLogs(){
        return data.enableDebugPluginLogs || dedicatedServerData.useDebugServer;
    }

    public void setTargetPlayer(PlayerRef p){
        // Overwrites the target in the current settings. p is read only when targetAllPlayers is
        // off.
        data.targetPlayer = dedicatedServerData.targetAllPlayers ? "*" : p.getUsername();
    }
}
