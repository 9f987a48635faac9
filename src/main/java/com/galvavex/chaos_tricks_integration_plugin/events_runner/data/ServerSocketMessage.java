package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

/**
 * A message from the relay websocket. The id identifies it, so a repeated message is dropped.
 */
public class ServerSocketMessage {
    public String id;
    public String type;
    public String data;
}
