/*
 * Keeps one shared client for a local WebSocket link and turns its messages into plugin state and
 * queued events. initSocket can be called again and again: it leaves a pending or live socket
 * alone and rebuilds a closed one. When a connection opens, four requests go out.
 * processSocketMessage loads the answers into settings, translations, event texts and the command
 * list, and once all three readiness flags are set, checkIsStartedNotify sends the start notices a
 * single time per connection. Incoming events pile up in a concurrent queue that readEvents
 * drains.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.reader;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.SocketMessage;
import com.galvavex.chaos_tricks_integration_plugin.services.CommandsService;
import com.galvavex.chaos_tricks_integration_plugin.services.EventNotifyService;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.galvavex.relocated.org.java_websocket.client.WebSocketClient;
import com.galvavex.relocated.org.java_websocket.enums.ReadyState;
import com.galvavex.relocated.org.java_websocket.handshake.ServerHandshake;
import com.google.gson.Gson;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventSocketReader {
    public static final EventSocketReader instance = new EventSocketReader();

    /**
     * Written by onMessage and drained by readEvents; ConcurrentLinkedQueue lets both sides use it
     * without extra locking.
     */
    private final ConcurrentLinkedQueue<EventDataFromApp> eventQueue = new ConcurrentLinkedQueue<>();

    /**
     * Null before the first initSocket and after forceCloseSocket; a closed client is never
     * reconnected, each reconnect builds a new one.
     */
    private WebSocketClient socket;

    /**
     * These three become true as the matching answers arrive and are reset in onOpen;
     * isAppDataReceived needs all three, while the parameters answer has no flag of its own.
     */
    private boolean isTranslationInitiated;
    private boolean isEventNamesInitiated;
    private boolean isEventsInitiated;
    private boolean isSocketSuccessfullyConnected;

    /**
     * Turns connection logging on or off: after one failed retry it goes false, so later retries,
     * errors and closes stay quiet until a connection opens and sets it back to true.
     */
    private boolean logOnConnecting = true;

    /**
     * Makes checkIsStartedNotify fire once per connection; onClose re-arms it.
     */
    private boolean isIntegrationActiveMsgShown;

    public boolean isAppDataReceived() {
        return isTranslationInitiated && isEventNamesInitiated && isEventsInitiated;
    }

    public boolean isSocketConnected() {
        return isSocketSuccessfullyConnected;
    }

    /**
     * Polls until the queue reports empty and returns what it got, or an empty list if nothing
     * waited; an event added during the loop lands in this list or the next one.
     */
    public List<EventDataFromApp> readEvents() {
        List<EventDataFromApp> list = new ArrayList<>();
        EventDataFromApp eventItem;
        while ((eventItem = eventQueue.poll()) != null) {
            list.add(eventItem);
        }
        return list;
    }

    public boolean hasEvents() {
        return !eventQueue.isEmpty();
    }

    /**
     * Parses one JSON message and dispatches on its type; any failure, such as malformed JSON or a
     * message with no type (switching on a null string throws), is logged here and the message is
     * dropped.
     */
    private void processSocketMessage(String data) {
        try {
            Gson json = new Gson();
            SocketMessage socketMessage = json.fromJson(data, SocketMessage.class);
            switch (socketMessage.type) {
                case "event":
                    // Events are only queued here; whoever calls readEvents runs them later.
                    eventQueue.add(new EventDataFromApp(socketMessage.data));
                    break;
                case "mod_parameters":
                case "request_mod_parameters":
                    // The pushed and the requested parameter message load settings the same way.
                    SettingsService.instance.init(socketMessage.data);
                    LogWrapper.logDebug("EventSocketReader mod_parameters received");
                    checkIsStartedNotify();
                    break;
                case "request_trans_list":
                    TransService.instance.initTransFromJSON(socketMessage.data);
                    isTranslationInitiated = true;
                    LogWrapper.logDebug("EventSocketReader request_trans_list received");
                    checkIsStartedNotify();
                    break;
                case "request_event_texts":
                    TransService.instance.initEventTextsFromJSON(socketMessage.data);
                    isEventNamesInitiated = true;
                    LogWrapper.logDebug("EventSocketReader request_event_texts received");
                    checkIsStartedNotify();
                    break;
                case "request_event_list":
                    // A false result leaves the flag down, so the start notice is held back and an
                    // init error is sent instead.
                    isEventsInitiated = CommandsService.instance.initFromJSON(socketMessage.data);
                    if (!isEventsInitiated) {
                        EventNotifyService.instance.sendIntegrationCommandsInitError();
                    }
                    LogWrapper.logDebug("EventSocketReader request_event_list received");
                    checkIsStartedNotify();
                    break;
                default:
                    LogWrapper.logError("websocket unexpected message type", socketMessage.type);
                    break;
            }
        } catch (Exception ex) {
            LogWrapper.logError("websocket process message", ex);
        }
    }

    /**
     * Runs after every answer; only the answer that completes the set, while the notice is not yet
     * shown this connection, gives op in a solo world and sends the two notices.
     */
    private void checkIsStartedNotify() {
        if (!isIntegrationActiveMsgShown && isAppDataReceived()) {
            isIntegrationActiveMsgShown = true;

            WorldUtil.giveOpIfSoloWorld();

            EventNotifyService.instance.sendNeedOpNotify();
            EventNotifyService.instance.sendIntegrationStartedNotify();
        }
    }

    /**
     * A client still connecting, open or closing is left as is; a closed client is closed and
     * replaced; with no client a new one is made. Example: the first call with a null socket logs
     * "try to connect"; if that fails, the next call finds a closed client, logs "already created"
     * once, turns logging off and reconnects quietly.
     */
    public void initSocket() {
        LogWrapper.logDebug("check socket");
        try {
            if (socket != null) {
                if (socket.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
                    return;
                }

                if (socket.isOpen() || socket.isClosing()) {
                    return;
                }

                forceCloseSocket();

                if (logOnConnecting) {
                    LogWrapper.logInfo("websocket is already created");
                }

                logOnConnecting = false;
                isSocketSuccessfullyConnected = false;
            } else {
                // A fresh start always logs its attempt, even if earlier retries were silenced.
                isSocketSuccessfullyConnected = false;
                logOnConnecting = true;
            }

            if (logOnConnecting) {
                LogWrapper.logInfo("websocket try to connect");
            }
            // The address is fixed; no setting is read for host, port or path.
            URI uri = new URI("ws://127.0.0.1:13715/chaostricks_hytale");
            socket = new WebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    String logMsg;
                    // Long messages are cut for the log: a 250-character message logs "len 250"
                    // and its first 100 characters followed by "...".
                    if (message.length() <= 100) {
                        logMsg = MessageFormat.format("websocket get message (len {0}): {1}", message.length(), message);
                    } else {
                        logMsg = MessageFormat.format("websocket get message (len {0}): {1}...", message.length(), message.substring(0, 100));
                    }
                    LogWrapper.logInfo(logMsg);

                    processSocketMessage(message);
                }

                @Override
                public void onOpen(ServerHandshake handshake) {
                    LogWrapper.logInfo("websocket opened connection");

                    // Turning logging back on here means a later drop is reported again.
                    isSocketSuccessfullyConnected = true;
                    logOnConnecting = true;
                    // The data is asked for again below, so the start notice waits for fresh
                    // answers.
                    isTranslationInitiated = false;
                    isEventNamesInitiated = false;
                    isEventsInitiated = false;

                    // Each answer handler checks the full set itself, so the order in which the
                    // answers come back does not matter.
                    socket.send(new SocketMessage("request_mod_parameters", "").toString());

                    socket.send(new SocketMessage("request_trans_list", "").toString());
                    socket.send(new SocketMessage("request_event_texts", "").toString());
                    socket.send(new SocketMessage("request_event_list", "").toString());
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    if (logOnConnecting) {
                        LogWrapper.logInfo("websocket closed connection");
                    }
                    // The data flags are kept until the next connection opens, and the start notice
                    // is re-armed for it.
                    isIntegrationActiveMsgShown = false;
                    // Only a close after a successful open sends the stopped notice; failed
                    // attempts close quietly.
                    if (isSocketSuccessfullyConnected) {
                        isSocketSuccessfullyConnected = false;
                        EventNotifyService.instance.sendIntegrationStoppedNotify(false);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (logOnConnecting) {
                        LogWrapper.logWarn("websocket connection error", ex);
                    }
                }
            };
            // connect() returns at once; the outcome arrives through onOpen, onError and onClose.
            socket.connect();
        } catch (Exception ex) {
            LogWrapper.logError("websocket initiating error", ex);
            // Dropping the client lets the next initSocket take the null branch with logging on.
            forceCloseSocket();
        }
    }

    /**
     * Always ends with a null field, even when close throws.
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
}
