/*
 * Parses an '&'-separated list of key=value pairs from the app into five string fields, each
 * starting empty. Keys are matched without regard to case, unknown keys are logged as warnings,
 * and any parsing exception is logged so that the object keeps whatever fields it had already set.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;

import java.util.Locale;

public class EventDataFromApp {
    public String EventID = "";
    public String UserName = "";
    public String Lang = "";
    public String Cost= "";
    public String ExtraInfo= "";

    @Override
    public String toString() {
        return "EventDataFromApp{" +
                " EventID='" + EventID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Lang='" + Lang + '\'' +
                ", Cost='" + Cost + '\'' +
                ", ExtraInfo='" + ExtraInfo + '\'' +
                " }";
    }

    /**
     * Runs after splitting, so escaped separators inside a key or value survive as literal '=' and
     * '&'. A null input becomes the empty string.
     */
    private String decode(String s) {
        if (s == null) {
            return "";
        }

        return s.replace("%encode_equal%", "=").replace("%encode_amp%", "&");
    }

    public EventDataFromApp(String data)
    {
        try {
            var items = data.trim().split("&");
            for (var item : items) {
                // Only pairs that split into exactly two parts are used. For example, 'cost=5=6'
                // gives three parts and 'cost=' gives one, because split drops trailing empty
                // strings, so both are skipped without a warning.
                var parsedData = item.split("=");

                if(parsedData.length == 2){
                    String key = decode(parsedData[0]);
                    String value = decode(parsedData[1]);

                    // ENGLISH keeps the lowercasing the same in every default locale, so 'EVENTID'
                    // still matches 'eventid' under a Turkish locale.
                    switch (key.toLowerCase(Locale.ENGLISH)) {
                        case "eventid" -> EventID = value;
                        case "username" -> UserName = value;
                        case "cost" -> Cost = value;
                        case "lang" -> Lang = value;
                        case "extrainfo" -> ExtraInfo = value;
                        default -> LogWrapper.logWarn("EventDataFromApp found unknown key", key);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A null data string fails at trim() and lands here, which leaves all five fields
            // empty.
            LogWrapper.logError("EventDataFromApp error", e);
        }
    }
}
