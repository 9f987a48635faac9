/*
 * Hooks the plugin into the Hytale server, polls an outside app for events, and runs those events
 * on players. Setup registers the commands and creates the two static managers, and start then
 * registers player listeners and starts them, so setup has to run first. In a solo world the tasks
 * poll EventSocketReader; otherwise they poll EventServerReader. Each mode has a task that sets up
 * the connection and a task that reads events, notifies, and passes each event to
 * EventHandler.processEvent. A separate task calls EventHandler.onTick in both modes, and every
 * scheduled task is registered with the plugin's task registry.
 */
package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.entity_storm.EntityStormManager;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.lava_stand.LavaStandManager;
import com.galvavex.chaos_tricks_integration_plugin.commands.Debug;
import com.galvavex.chaos_tricks_integration_plugin.commands.config.ConfigCommand;
import com.galvavex.chaos_tricks_integration_plugin.commands.session.SessionCommand;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.ServerEventData;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventSocketReader;
import com.galvavex.chaos_tricks_integration_plugin.listeners.OpenGuiListener;
import com.galvavex.chaos_tricks_integration_plugin.listeners.PlayerListener;
import com.galvavex.chaos_tricks_integration_plugin.services.EventHandler;
import com.galvavex.chaos_tricks_integration_plugin.services.EventNotifyService;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class ChaosPlugin extends JavaPlugin {

    /**
     * Starts as "ct" and is replaced by getName() when the constructor runs, so getBftPluginName
     * returns the default only before this plugin has been constructed.
     */
    private static String bftPluginName = "ct";

    /**
     * Static and null until setup runs; start and shutdown check for null before using either
     * manager.
     */
    public static LavaStandManager lavaStandManager;
    public static EntityStormManager entityStormManager;

    public ChaosPlugin(@Nonnull JavaPluginInit init) {
        super(init);
        bftPluginName = getName();
        LogWrapper.logInfo("plugin version " + getManifest().getVersion().toString());
    }

    public static String getBftPluginName() {
        return bftPluginName;
    }

    @Override
    protected void setup() {
        LogWrapper.logInfo("plugin setup stage");

        CommandRegistry registry = getCommandRegistry();
        registry.registerCommand(new SessionCommand());
        registry.registerCommand(new ConfigCommand());
        registry.registerCommand(new Debug());

        var taskRegistry = getTaskRegistry();
        lavaStandManager = new LavaStandManager(taskRegistry);
        entityStormManager = new EntityStormManager(taskRegistry);

        LogWrapper.logInfo("plugin setup stage completed");
    }

    @Override
    public void start() {

        LogWrapper.logInfo("plugin start");

        var eventRegistry = getEventRegistry();

        // add event listeners
        eventRegistry.registerGlobal(PlayerConnectEvent.class, PlayerListener::connectEvent);
        // Each player event type has two handlers, one from PlayerListener and one from
        // OpenGuiListener, so connect, ready and disconnect each reach both classes.
        eventRegistry.registerGlobal(PlayerReadyEvent.class, PlayerListener::readyEvent);
        eventRegistry.registerGlobal(PlayerDisconnectEvent.class, PlayerListener::disconnectEvent);

        eventRegistry.registerGlobal(PlayerConnectEvent.class, OpenGuiListener::prepareOpenGui);
        eventRegistry.registerGlobal(PlayerReadyEvent.class, OpenGuiListener::openGui);
        eventRegistry.registerGlobal(PlayerDisconnectEvent.class, OpenGuiListener::clearOpenGui);

        // The transport is chosen once, at start; a solo world reads from the socket reader and
        // any other world reads from the server reader.
        if (WorldUtil.isSoloWorld()) {
            startInitSocketPeriodicTask();
            startReadSocketEventsPeriodicTask();
        } else {
            startInitServerPeriodicTask();
            startReadServerEventsPeriodic();
        }

        // Runs in both modes, because reading events and ticking the events in progress are
        // separate tasks.
        startRunEventsTask();

        if (lavaStandManager != null) lavaStandManager.start();
        if (entityStormManager != null) entityStormManager.start();

        LogWrapper.logInfo("server in singleplayer mode: " +  WorldUtil.isSoloWorld());
    }

    @Override
    protected void shutdown() {
        if (lavaStandManager != null) lavaStandManager.stop();
        if (entityStormManager != null) entityStormManager.stop();
    }

    private void startInitSocketPeriodicTask() {
        // Fixed delay means each initSocket call begins 5 s after the previous one finished, so a
        // slow connection attempt never overlaps the next one; the first attempt comes 5 s after
        // start.
        var task = HytaleServer.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(
                EventSocketReader.instance::initSocket,
                5, 5, TimeUnit.SECONDS);

        getTaskRegistry().registerTask(task);
    }

    private void startReadSocketEventsPeriodicTask() {

        var task = HytaleServer.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(() -> {
            // Nothing is read until the reader reports that app data has arrived, so events cannot
            // be handled before that handshake.
            if (!EventSocketReader.instance.isAppDataReceived()) return;

            // When no target player is valid and in a valid world, readEvents is not called, so
            // the reader keeps its events for a later run (every 50 ms) instead of running them on
            // nobody.
            if (!EventSocketReader.instance.hasEvents() || !canRunEvents())
                return;

            List<EventDataFromApp> events = EventSocketReader.instance.readEvents();
            for (EventDataFromApp eventData : events) {

                // The try sits inside the loop, so one failing event is logged and the rest of the
                // batch still runs.
                try {
                    LogWrapper.logDebug("process event data");
                    // Solo mode takes the chat and on-screen notify flags from the general
                    // settings getters.
                    EventNotifyService.instance.notifyBySettings(eventData,
                            SettingsService.instance.getSendNotifyInChat(), SettingsService.instance.getShowNotify());
                    EventHandler.instance.processEvent(eventData);
                }
                catch (Exception e) {
                    LogWrapper.logError("process event " + eventData.EventID + " exception", e);
                }
                catch (IncompatibleClassChangeError err) {
                    LogWrapper.logError("process event " + eventData.EventID + " error", err.getMessage());
                }
            }

        }, 100, 50, TimeUnit.MILLISECONDS);

        getTaskRegistry().registerTask(task);
    }

    private void startInitServerPeriodicTask() {
        // The same value of 5 is the task period in seconds and the argument to fetchAppData.
        int dtFetchData = 5;

        // Each run calls initSocket and then fetchAppData; the first run comes after 1 s.
        var task = HytaleServer.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(() -> {
            EventServerReader.instance.initSocket();
            EventServerReader.instance.fetchAppData(dtFetchData);
        }, 1, dtFetchData, TimeUnit.SECONDS);

        getTaskRegistry().registerTask(task);
    }

    private void startReadServerEventsPeriodic() {

        // Unlike the solo read task, this one has no canRunEvents check and runs every 100 ms
        // rather than every 50 ms.
        var task = HytaleServer.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(() -> {
            if (!EventServerReader.instance.isAppDataReceived()) return;

            if (EventServerReader.instance.hasEvents()) {
                List<ServerEventData> events = EventServerReader.instance.readEvents();

                for (ServerEventData serverEventData : events) {
                    try {
                        String playerStr = serverEventData.player.getUuid() + ", name "
                                + serverEventData.player.getUsername();
                        LogWrapper.logInfo("process server event data for player " + playerStr);
                        // The event's own player is set as the target before notifying and
                        // processing, so each event in the batch is aimed at the player it came
                        // with.
                        SettingsService.instance.setTargetPlayer(serverEventData.player);

                        // Dedicated-server mode takes its notify flags from dedicatedServerData
                        // rather than from the solo settings getters.
                        EventNotifyService.instance.notifyBySettings(serverEventData.eventData,
                                SettingsService.instance.dedicatedServerData.sendNotifyInChat,
                                SettingsService.instance.dedicatedServerData.showNotify);
                        EventHandler.instance.processEvent(serverEventData.eventData);
                    }
                    catch (Exception e) {
                        String eventId = serverEventData.eventData.EventID;
                        LogWrapper.logError("process server event " + eventId + " exception", e);
                    }
                    catch (IncompatibleClassChangeError err) {
                        String eventId = serverEventData.eventData.EventID;
                        LogWrapper.logError("process server event " + eventId + " error", err.getMessage());
                    }
                }
            }

        },100, 100, TimeUnit.MILLISECONDS);

        getTaskRegistry().registerTask(task);
    }

    private void startRunEventsTask() {

        // The 50 passed to onTick matches the 50 ms delay, but fixed-delay scheduling makes the
        // real interval 50 ms plus the time the tick itself takes.
        var task = HytaleServer.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(() ->
                        EventHandler.instance.onTick(50),
                100, 50, TimeUnit.MILLISECONDS);

        getTaskRegistry().registerTask(task);
    }

    /**
     * Returns true as soon as one target is valid and in a valid world; an empty target list gives
     * false.
     */
    private boolean canRunEvents() {
        List<PlayerRef> players = TargetPlayersUtil.getTargets();

        for (PlayerRef p : players) {
            if (WorldUtil.isPlayerValid(p) && WorldUtil.isPlayerWorldValid(p))
                return true;
        }

        return false;
    }
}
