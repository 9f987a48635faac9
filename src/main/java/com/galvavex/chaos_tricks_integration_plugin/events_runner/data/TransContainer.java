/*
 * Holds translation tables, a map from game language to language key, and named float parameters.
 * Gson fills them through the SerializedName keys; the three-argument constructor sets them
 * directly. Each lookup first maps the game language to a language key, with "en" as the fallback.
 * It then takes that key's text and falls back to the "en" text. getTrans returns fixed marker
 * strings when something fails, while the OrDefault methods return the caller's default. All of
 * them catch exceptions and log them instead of throwing.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.google.gson.annotations.SerializedName;

import java.text.MessageFormat;
import java.util.Map;

public class TransContainer {

    /**
     * Maps a game language code to the key used inside each translation record; codes that are not
     * listed resolve to defaultLangKey.
     */
    @SerializedName("available_langs")
    private Map<String, String> availableLangs;

    /**
     * The outer key is the text key, and the inner map goes from language key to text.
     */
    @SerializedName("translation")
    private Map<String, Map<String, String>> translation;

    @SerializedName("float_parameters")
    private Map<String, Float> floatParameters;

    public static final String defaultLangKey = "en";

    /**
     * Leaves all three maps null, which the lookups check before using them.
     */
    public TransContainer() {

    }

    public TransContainer(
            Map<String, String> availableLangs,
            Map<String, Map<String, String>> translation,
            Map<String, Float> floatParameters
    ) {

        this.availableLangs = availableLangs;
        this.translation = translation;
        this.floatParameters = floatParameters;
    }

    public String getTrans(String key, String gameLangKey) {
        try {
            // Resolved before the null checks, unlike in getTransOrDefault; getLangKey has no
            // failing path for non-null maps.
            var langKey = getLangKey(gameLangKey);

            if (translation == null)
                return "null_error";

            if (!translation.containsKey(key))
                return "empty_error";

            var textRecords = translation.get(key);

            return getTranslatedText(textRecords, langKey);
        } catch (Exception e) {
            String msg = MessageFormat.format("unexpected trans key {0}, lang {1}, ex: {2}", key, gameLangKey, e);
            LogWrapper.logError(msg);
            return "unexpected_error";
        }
    }

    /**
     * Example: langKey "de" with no "de" entry returns the "en" text, or "not_found" if that is
     * missing too. When langKey is already "en", the second lookup is skipped.
     */
    private String getTranslatedText(Map<String, String> texts, String langKey) {
        String text = texts.getOrDefault(langKey, null);
        if (text != null)
            return text;

        if (langKey.equals(defaultLangKey))
            return "not_found";

        return texts.getOrDefault(defaultLangKey, "not_found");
    }

    public String getTransOrDefault(String key, String gameLangKey, String defaultVal) {
        try {
            if (translation == null)
                return defaultVal;

            if (!translation.containsKey(key))
                return defaultVal;

            var langKey = getLangKey(gameLangKey);
            var textRecords = translation.get(key);

            return getTranslatedTextOrDefault(textRecords, langKey, defaultVal);
        } catch (Exception e) {
            String msg = MessageFormat.format("unexpected trans key {0}, lang {1}, ex: {2}", key, gameLangKey, e);
            LogWrapper.logError(msg);
            return defaultVal;
        }
    }

    /**
     * Same fallback order as getTranslatedText, but the caller's default takes the place of
     * "not_found".
     */
    private String getTranslatedTextOrDefault(Map<String, String> texts, String langKey, String defaultVal) {
        String text = texts.getOrDefault(langKey, null);
        if (text != null)
            return text;

        if (langKey.equals(defaultLangKey))
            return defaultVal;

        return texts.getOrDefault(defaultLangKey, defaultVal);
    }

    public String getLangKey(String gameLangKey) {
        // A null map or a null language gives "en". With availableLangs {"ru_RU": "ru"}, "ru_RU"
        // maps to "ru" and "fr_FR" maps to "en".
        if (availableLangs == null || gameLangKey == null)
            return defaultLangKey;

        return availableLangs.getOrDefault(gameLangKey, defaultLangKey);
    }

    public float getFloatParameterOrDefault(String key, float defaultVal) {
        try {

            if (floatParameters == null)
                return defaultVal;

            if (!floatParameters.containsKey(key)) {
                LogWrapper.logDebug("key " + key + " not found");
                return defaultVal;
            }

            // A key that is present but holds null fails while unboxing; the catch below then
            // returns defaultVal.
            return floatParameters.get(key);
        }
        catch (Exception e) {
            String msg = MessageFormat.format("unexpected float parameter key {0}, ex: {1}", key, e);
            LogWrapper.logError(msg);
            return defaultVal;
        }
    }
}
