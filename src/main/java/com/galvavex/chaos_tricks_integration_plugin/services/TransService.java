/*
 * Loads translation data and per-event text groups from JSON and answers lookups by key or event
 * ID for the fixed UI language. Translations come either from a file on disk or from a JSON
 * string, and both setters replace one shared TransContainer. Event texts are a separate map that
 * only a JSON string can set. Each lookup first checks for missing input or missing data and
 * returns a marker string such as "error", or the caller's default, instead of throwing, so
 * lookups made before any init call still return a value.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.TransContainer;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TransService {
    /**
     * Single shared instance; its fields stay null until an init method succeeds.
     */
    public static final TransService instance = new TransService();

    private TransContainer transContainer;
    /**
     * Maps an event ID to its texts keyed by language code, such as "en".
     */
    private Map<String, Map<String, String>> eventTexts;

    public void initTransFromFile() {
        FileReader reader = null;

        try {
            LogWrapper.logInfo("init debug translation");

            Gson json = new Gson();

            // A relative path, so it resolves against the server process's working directory.
            var trFilePath = "config/ChaosTricks/translations.json";

            reader = new FileReader(trFilePath, StandardCharsets.UTF_8);

            this.transContainer = json.fromJson(reader, TransContainer.class);
        } catch (Exception e) {
            // A failed read clears any translations loaded earlier, whereas initTransFromJSON
            // leaves them in place when it fails.
            this.transContainer = null;
            LogWrapper.logError("initTrans error", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {}
        }
    }

    public void initTransFromJSON(String data) {
        try {
            Gson json = new Gson();

            this.transContainer = json.fromJson(data, TransContainer.class);

            LogWrapper.logInfo("init translation");
        } catch (Exception e) {
            LogWrapper.logError("init translation error", e);
        }
    }

    public String getTrans(String key) {
        if (key == null) {
            LogWrapper.logError("getTrans null error", key);
            return "error";
        }

        if (this.transContainer == null) {
            LogWrapper.logError("getTrans null error", key);
            return "error";
        }

        // The language passed on always comes from getLangUI, which currently yields "en_us" for
        // every caller.
        return this.transContainer.getTrans(key, getLangUI());
    }

    public String getTransOrDefault(String key, String defaultVal) {
        if (key == null) {
            LogWrapper.logInfo("getTransOrDefault used default for", key);
            return defaultVal;
        }

        if (this.transContainer == null) {
            LogWrapper.logInfo("getTransOrDefault used default for", key);
            return defaultVal;
        }

        return this.transContainer.getTransOrDefault(key, getLangUI(), defaultVal);
    }

    // todo get from player context
    private String getLangUI() {
        return "en_us";
    }

    public void initEventTextsFromJSON(String data) {
        try {
            Gson json = new Gson();

            this.eventTexts = json.fromJson(data, getEventTextsType());

            LogWrapper.logInfo("init event texts");
        } catch (Exception e) {
            LogWrapper.logError("init event texts error", e);
        }
    }

    private Type getEventTextsType() {
        // The anonymous subclass keeps the nested generic type that erasure would otherwise drop,
        // so Gson builds the inner maps with String values.
        final TypeToken<Map<String, Map<String, String>>> token = new TypeToken<>() {};

        return token.getType();
    }

    public String getEventText(String eventID) {
        if (eventID == null || eventID.isEmpty() || this.eventTexts == null) {
            LogWrapper.logError("getEventText null error", eventID);
            return "error";
        }

        if (!this.eventTexts.containsKey(eventID)) {
            LogWrapper.logError("getEventText unknown id", eventID);
            return "unknown_id";
        }

        var group = this.eventTexts.get(eventID);
        if (group == null) {
            LogWrapper.logError("getEventText null text group for", eventID);
            return "null_text_group";
        }

        String langKey = null;
        // With no translations loaded the language key falls back to "en"; otherwise
        // TransContainer maps the UI language to its key.
        if (transContainer == null) {
            langKey = "en";
        }
        else {
            langKey = transContainer.getLangKey(getLangUI());
        }

        var text = group.getOrDefault(langKey, null);
        // Missing or empty text falls back to the "en" entry: key "ru" with group {"en": "Hi"}
        // gives "Hi". An empty "en" entry is returned as is, and a missing one gives "null_text".
        if (text == null || text.isEmpty()) {
            if (langKey.equals("en")) {
                return "null_text";
            }
            text = group.getOrDefault("en", "null_text");
        }

        return text;
    }

    public float getFloatParameterOrDefault(String key, float defaultVal) {
        if (this.transContainer == null) {
            return defaultVal;
        }

        return transContainer.getFloatParameterOrDefault(key, defaultVal);
    }
}
