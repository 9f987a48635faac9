package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

import com.google.gson.Gson;

/**
 * A message on the local app's websocket. Requests carry an empty data; answers carry JSON text.
 */
public class SocketMessage {
    public String type;
    public String data;

    public SocketMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The JSON text sent over the socket, e.g. {"type":"request_trans_list","data":""}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
