/*
 * Plain data for an events answer: status, pagination (default -1), a stopped flag, and event
 * strings per session id.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.web_data;

public class EventsAnswer {
    public String status;
    public long pagination = -1;
    public boolean stopped;
    public SessionData[] sessions;

    public static class SessionData {
        public String id;
        public String[] events;
    }
}
