/*
 * Runs one integration session at a time for an operator player. It loads config over HTTP,
 * receives events over a WebSocket and queues them for polling. addSession checks OP, ends any
 * earlier session and opens the socket; removing the last session closes the socket and clears the
 * owner. fetchAppData is called repeatedly with the elapsed seconds. It requests translation,
 * command and event-name config until each succeeds, refreshes all three every hour, and sends a
 * started notice once the config and the socket are both ready. Plain flags here are written by
 * the caller's thread and by the HTTP and socket callbacks.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.reader;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.ServerEventData;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.ServerSocketMessage;
import com.galvavex.chaos_tricks_integration_plugin.services.CommandsService;
import com.galvavex.chaos_tricks_integration_plugin.services.EventNotifyService;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.galvavex.relocated.org.java_websocket.client.WebSocketClient;
import com.galvavex.relocated.org.java_websocket.enums.ReadyState;
import com.galvavex.relocated.org.java_websocket.handshake.ServerHandshake;
import com.google.gson.Gson;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventServerReader {

    public final static EventServerReader instance = new EventServerReader();

    /**
     * Filled on the socket's callback thread and drained by readEvents, so a concurrent queue is
     * used.
     */
    private final ConcurrentLinkedQueue<ServerEventData> eventQueue;

    /**
     * Kept as inverse maps of each other; addSession and removeSession always update both.
     */
    private final ConcurrentHashMap<UUID, String> sessions;
    private final ConcurrentHashMap<String, UUID> sessionPlayers;
    /**
     * Ids of socket messages already handled, used to skip repeats; no method in this class
     * removes entries.
     */
    private final ConcurrentHashMap<String, Boolean> receivedEvents;

    /**
     * Set by addSession and cleared to null when the last session is removed.
     */
    private String currentSession;
    private UUID currentSessionOwner;

    /**
     * The translation and event-name flags are only ever set true. The events flag takes
     * CommandsService's result each time a body arrives.
     */
    private boolean isTranslationInitiated;
    private boolean isEventNamesInitiated;
    private boolean isEventsInitiated;
    /**
     * Makes the started notice go out once per connection; it is reset on socket close and on
     * removal of the last session.
     */
    private boolean isIntegrationActiveMsgShown;

    private final HttpClient httpClient;
    /**
     * Each in-flight flag stops a second request of the same kind while one is still pending; the
     * completion callback clears it.
     */
    private boolean isFetchingTranslation;
    private boolean isFetchingEventNames;
    private boolean isFetchingEventCommands;
    /**
     * Seconds summed from fetchAppData calls, including calls made with no session; reset to 0 at
     * each hourly refresh.
     */
    private int lastUpdateTime;
    /**
     * Lets the command-init error be reported once per failure streak.
     */
    private boolean showFetchErrors = true;
    /**
     * needLog holds while fetchAttempts is below 3, so the first three calls log failures. A
     * refresh sets it to 1, so two more calls log after each refresh.
     */
    private int fetchAttempts;

    private WebSocketClient socket;
    /**
     * True until a reconnect replaces a closed socket; while false, connect messages and onError
     * logs are suppressed, and onOpen sets it true again.
     */
    private boolean logOnConnecting = true;
    private boolean isSocketSuccessfullyConnected;
    /**
     * Closes without a successful open; only onOpen resets it, so the count carries over into
     * later sessions.
     */
    private int connectionErrorsCount;

    public EventServerReader() {
        eventQueue = new ConcurrentLinkedQueue<>();
        sessions = new ConcurrentHashMap<>();
        sessionPlayers = new ConcurrentHashMap<>();
        receivedEvents = new ConcurrentHashMap<>();
        httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(30))
                .build();
    }

    /**
     * True only after all three config kinds have loaded.
     */
    public boolean isAppDataReceived() {
        return isTranslationInitiated && isEventNamesInitiated && isEventsInitiated;
    }

    /**
     * Polls until the queue is empty, so it also takes items added while it runs; returns an empty
     * list when nothing is queued.
     */
    public List<ServerEventData> readEvents() {

        List<ServerEventData> list = new ArrayList<>();
        ServerEventData eventItem;

        while ((eventItem = eventQueue.poll()) != null) {
            list.add(eventItem);
        }

        return list;
    }

    public boolean hasEvents() {
        return !eventQueue.isEmpty();
    }

    /**
     * Blank ids and non-OP players are rejected, and the player is told when they are online.
     * Otherwise every existing session is dropped, so only one stays active, then the new one is
     * stored and the socket is opened.
     */
    public void addSession(UUID playerId, String sessionId) {
        if (sessionId == null || sessionId.isBlank()) {
            LogWrapper.logWarn("attempt to add invalid session");
            return;
        }

        if(!TargetPlayersUtil.playerHasOp(playerId)){
            LogWrapper.logWarn("attempt to enable session when player has no OP");
            var p = Universe.get().getPlayer(playerId);
            if(p != null) p.sendMessage(Message.raw("You need to have OP to start session"));
            return;
        }

        // Must run before the assignments below, because removing the last session closes the
        // socket and sets currentSession and currentSessionOwner to null.
        removeAllSessions();

        if(currentSession == null || !currentSession.equals(sessionId))
        {
            currentSession = sessionId;
        }

        if(currentSessionOwner == null || !currentSessionOwner.equals(playerId))
        {
            currentSessionOwner = playerId;
        }

        sessions.put(playerId, sessionId);
        sessionPlayers.put(sessionId, playerId);
        LogWrapper.logInfo("add session " + sessionId + " for " + playerId);
        initSocket();
    }

    private void removeAllSessions()
    {
        // Copies the keys first because removeSession changes the map during the loop.
        var arr = new ArrayList<>(sessions.keySet());
        for(var id : arr)
        {
            removeSession(id);
        }
    }

    /**
     * An unknown id removes nothing, but the empty check below still runs, so a call with no
     * sessions closes the socket again and clears the owner.
     */
    public void removeSession(UUID playerId)
    {
        var sessionId = sessions.remove(playerId);
        if(sessionId != null)
        {
            sessionPlayers.remove(sessionId);
            LogWrapper.logInfo("remove session " + sessionId + " for " + playerId);
        }

        // The old socket's onClose fires afterwards and resets the shared state only if no
        // replacement socket has been assigned by then.
        if(!anySessionActive())
        {
            LogWrapper.logInfo("no sessions, force close connection");
            isIntegrationActiveMsgShown = false;
            forceCloseSocket();
            currentSession = null;
            currentSessionOwner = null;
        }
    }

    public boolean anySessionActive()
    {
        return !sessions.isEmpty();
    }

    public ArrayList<PlayerRef> getSessionList()
    {
        var list = new ArrayList<PlayerRef>();
        for(var id : sessions.keySet())
        {
            // getPlayer results go into the list unchecked, while the other lookups in this class
            // test them for null.
            list.add(Universe.get().getPlayer(id));
        }

        return list;
    }

    /**
     * Setting the flag comes before the owner checks, so a missing or offline owner still uses up
     * the notice for this connection.
     */
    private void checkIsStartedNotify()
    {
        if(!isIntegrationActiveMsgShown && isAppDataReceived() && currentSession != null && isSocketSuccessfullyConnected)
        {
            isIntegrationActiveMsgShown = true;
            WorldUtil.giveOpIfSoloWorld();

            if(currentSessionOwner == null) {
                LogWrapper.logWarn("checkIsStartedNotify currentSessionOwner null");
                return;
            }

            var p = Universe.get().getPlayer(currentSessionOwner);
            if(p == null)
            {
                LogWrapper.logWarn("checkIsStartedNotify player ref null for " + currentSessionOwner);
                return;
            }

            EventNotifyService.instance.sendIntegrationStartedNotify_ServerVariant(p.getUsername());
        }
    }

    /**
     * Example: with calls every 5 seconds, lastUpdateTime reaches 3600 after 720 calls and a full
     * refetch follows. Kinds not yet loaded are requested on every call until they succeed.
     */
    public void fetchAppData(int dtInSec) {
        // Time builds up even with no session, so the first call after a long idle spell can start
        // the hourly refresh at once.
        lastUpdateTime += dtInSec;

        if(!anySessionActive())
        {
            // no active sessions
            return;
        }

        boolean needLog = fetchAttempts < 3;
        fetchAttempts++;

        if (!isTranslationInitiated) {
            fetchTranslation(needLog);
        }

        if (!isEventsInitiated) {
            fetchEventCommands(needLog);
        }

        if (!isEventNamesInitiated) {
            fetchEventNames(needLog);
        }

        // The refresh re-requests all three kinds; a kind requested just above is still in flight,
        // so its fetch returns early instead of sending twice.
        if (timeToFetchUpdates()) {
            lastUpdateTime = 0;
            fetchAttempts = 1;

            fetchTranslation(true);
            fetchEventCommands(true);
            fetchEventNames(true);
        }

        // Checked on every call, so the notice goes out on the first call after the config and the
        // socket are both ready.
        checkIsStartedNotify();
    }

    private boolean timeToFetchUpdates() {
        return lastUpdateTime >= 60 * 60;
    }

    private void fetchTranslation(boolean needLog) {
        if (isFetchingTranslation) {
            return;
        }

        isFetchingTranslation = true;
        // A null body, from a non-200 status or an error, leaves isTranslationInitiated as it was,
        // so the next fetchAppData retries.
        getRequest("config/translation", needLog).whenComplete((body, e) -> {
            if (body != null) {
                TransService.instance.initTransFromJSON(body);
                isTranslationInitiated = true;
            }

            isFetchingTranslation = false;
        });
    }

    private void fetchEventCommands(boolean needLog) {
        if (isFetchingEventCommands) {
            return;
        }

        isFetchingEventCommands = true;
        getRequest("config/event_commands", needLog).whenComplete((body, e) -> {
            if (body != null) {
                // Success here also needs CommandsService to accept the JSON, and a later body it
                // rejects turns the flag back to false.
                isEventsInitiated = CommandsService.instance.initFromJSON(body);
            }

            isFetchingEventCommands = false;

            // showFetchErrors goes false after sending and true again after a success, so the
            // error notice appears once per failure streak.
            if(!isEventsInitiated) {
                if (showFetchErrors) {
                    EventNotifyService.instance.sendIntegrationCommandsInitError_ServerVariant(true);
                    showFetchErrors = false;
                }
            }
            else
            {
                showFetchErrors = true;
            }
        });
    }

    private void sendMessageToOwner(String message)
    {
        if(currentSessionOwner != null)
        {
            var p = Universe.get().getPlayer(currentSessionOwner);
            if(p != null)
            {
                p.sendMessage(Message.raw(message));
            }
        }
    }

    private void fetchEventNames(boolean needLog) {
        if (isFetchingEventNames) {
            return;
        }

        isFetchingEventNames = true;
        getRequest("config/event_names", needLog).whenComplete((body, e) -> {
            if (body != null) {
                TransService.instance.initEventTextsFromJSON(body);
                isEventNamesInitiated = true;
            }

            isFetchingEventNames = false;
        });
    }

    /**
     * The future completes with the body on HTTP 200 and with null on any other status or a
     * request error, because exceptionally turns errors into null. needLog only controls whether
     * failures are logged.
     */
    private CompletableFuture<String> getRequest(String urlPart, boolean needLog) {
        var request = HttpRequest.newBuilder()
                .uri(URI.create(getServerURL() + urlPart))
                .GET()
                .build();

        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    var body = response.body();
                    if (response.statusCode() == 200) {
                        if (LogWrapper.isDebugLogEnabled()) {
                            LogWrapper.logInfo("Request successful: " + body);
                        }
                        return body;
                    } else {
                        if (needLog) {
                            LogWrapper.logError("getRequest " + request.uri() + " failed: " + response.statusCode() + ", body: " + body);
                        }
                        return null;
                    }
                }).exceptionally(e -> {
                    if (needLog) {
                        LogWrapper.logError("getRequest " + request.uri() + " error: " + e.toString());
                    }
                    return null;
                });
    }

    /**
     * The system property ct.config_url, when set, points the config requests elsewhere.
     */
    private String getServerURL() {
        // The property takes priority over useDebugServer. urlPart is appended directly, so the
        // base URL needs a trailing slash, e.g. base + "config/translation".
        String url = System.getProperty("ct.config_url");
        if (url != null) {
            return url;
        }
        return SettingsService.instance.dedicatedServerData.useDebugServer
                ? "https://debug-config.example/api/server_side_mod/hytale/"
                : "https://config.example/api/server_side_mod/hytale/";
    }

    /**
     * Does nothing without a session or while the current socket is connecting, open or closing. A
     * closed socket is dropped and replaced by a new client that carries the session id as a query
     * parameter.
     */
    public void initSocket() {
        if(currentSession == null) {
            return;
        }

        LogWrapper.logDebug("server check socket");

        try {
            if (socket != null) {
                if (socket.getReadyState() == ReadyState.NOT_YET_CONNECTED || socket.isOpen() || socket.isClosing()) {
                    return;
                }

                // Reached only for a closed socket. logOnConnecting turns false so that repeated
                // reconnects stay quiet until a connection opens.
                forceCloseSocket();

                if (logOnConnecting) {
                    LogWrapper.logInfo("websocket is already created");
                }

                logOnConnecting = false;
                isSocketSuccessfullyConnected = false;
            }
            else{
                isSocketSuccessfullyConnected = false;
                logOnConnecting = true;
            }

            if (logOnConnecting) {
                LogWrapper.logInfo("websocket try to connect");
            }

            var uri = new URI(getWsURL() + "?session_id=" + currentSession);
            socket = new WebSocketClient(uri) {
                @Override
                public void onMessage(String msg) {
                    String logMsg;
                    // Messages longer than 100 characters are cut to their first 100 in the log
                    // only; the full text is still processed.
                    if (msg.length() <= 100) {
                        logMsg = MessageFormat.format("websocket get message (len {0}): {1}", msg.length(), msg);
                    } else {
                        logMsg = MessageFormat.format("websocket get message (len {0}): {1}...", msg.length(), msg.substring(0, 100));
                    }

                    LogWrapper.logInfo(logMsg);
                    processSocketMessage(msg);
                }

                @Override
                public void onOpen(ServerHandshake handshake) {
                    LogWrapper.logInfo("websocket opened connection");
                    // Runs on the WebSocket client's thread. Clearing connectionErrorsCount means
                    // the failure limit counts consecutive failures only.
                    isSocketSuccessfullyConnected = true;
                    logOnConnecting = true;
                    connectionErrorsCount = 0;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogWrapper.logInfo("websocket closed connection");
                    // A replaced socket's late close leaves the new socket's state alone.
                    if (socket != null && socket != this) {
                        return;
                    }
                    // Lets the started notice be sent again after a reconnect.
                    isIntegrationActiveMsgShown = false;

                    // A close after a successful open reports the stop. A close without an open
                    // counts as a failure. The check runs before the increment, so sessions end on
                    // the fifth failed close in a row, when the count is 4.
                    if(isSocketSuccessfullyConnected) {
                        isSocketSuccessfullyConnected = false;
                        EventNotifyService.instance.sendIntegrationStoppedNotify(true);
                    } else {
                        if(connectionErrorsCount > 3)
                        {
                            LogWrapper.logWarn("websocket connection error");
                            // The owner is messaged before removeAllSessions because removing the
                            // last session sets currentSessionOwner to null.
                            sendMessageToOwner("integration connection error");
                            removeAllSessions();
                        }

                        connectionErrorsCount++;
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if(logOnConnecting) {
                        LogWrapper.logWarn("websocket connection error", ex);
                    }
                }
            };

            // connect() returns at once; the handshake result arrives later through onOpen or
            // onClose.
            socket.connect();
        } catch (Exception ex) {
            // Setup failures such as a malformed URI end all sessions; the owner is told first,
            // while currentSessionOwner is still set.
            LogWrapper.logError("websocket initiating error", ex);
            sendMessageToOwner("integration starting error");
            removeAllSessions();
        }
    }

    /**
     * The system property ct.relay_url, when set, points the relay socket elsewhere.
     */
    private String getWsURL() {
        // The value is used as it stands, and "?session_id=" plus the session id is appended to
        // it.
        String url = System.getProperty("ct.relay_url");
        if (url != null) {
            return url;
        }
        return SettingsService.instance.dedicatedServerData.useDebugServer
                ? "wss://debug-relay.example/api/server_side_mod/hytale/ws_session"
                : "wss://relay.example/api/server_side_mod/hytale/ws_session";
    }

    /**
     * socket is set to null even if close throws, so the next initSocket takes the fresh-socket
     * branch and resets logOnConnecting.
     */
    private void forceCloseSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ex) {
            LogWrapper.logError("force websocket close error", ex);
        }

        socket = null;
    }

    /**
     * Runs on the socket thread. A message needs a non-blank id that has not been seen before.
     * Only type "event" is queued, and its data string becomes EventDataFromApp fields.
     */
    private void processSocketMessage(String data) {
        try {
            Gson json = new Gson();
            var socketMessage = json.fromJson(data, ServerSocketMessage.class);

            if (socketMessage == null || socketMessage.id == null || socketMessage.id.isBlank()) {
                LogWrapper.logWarn("websocket message empty id, skip");
                return;
            } else if (receivedEvents.containsKey(socketMessage.id)) {
                LogWrapper.logWarn("websocket message id " + socketMessage.id + " is already processed, skip");
                return;
            } else {
                // The id is recorded before the type is checked, so a repeated id is skipped even
                // when the first copy had an unknown type or failed later.
                receivedEvents.put(socketMessage.id, true);
            }

            // A null type throws from the switch and is caught below, after its id has already
            // been recorded.
            switch (socketMessage.type) {
                case "event": {
                    // The owner is looked up when the message arrives, not when readEvents later
                    // takes it from the queue.
                    var p = Universe.get().getPlayer(currentSessionOwner);
                    eventQueue.add(new ServerEventData(socketMessage.data, p));
                }
                break;

                default:
                    LogWrapper.logError("websocket unexpected message type", socketMessage.type);
                    break;
            }
        } catch (Exception ex) {
            LogWrapper.logError("websocket process message", ex);
        }
    }
}
