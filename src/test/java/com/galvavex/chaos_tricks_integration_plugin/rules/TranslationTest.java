/*
 * Checks TransContainer lookups and TransService loading. A container maps a game language key
 * such as en_us to a text language such as en through its first map, holds key to language to text
 * in its second map and float parameters in its third. TransService holds one loaded from JSON,
 * plus event texts, and keeps its previous data when a JSON text fails to parse.
 */
package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.TransContainer;
import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TranslationTest {
    /**
     * en_us maps to en and de_de maps to de; "hello" has both texts, only_en has only English and
     * only_de has only German.
     */
    private static final TransContainer CONTAINER = new TransContainer(
            Map.of("en_us", "en", "de_de", "de"),
            Map.of("hello", Map.of("en", "Hello", "de", "Hallo"), "only_en", Map.of("en", "Only"), "only_de", Map.of("de", "Nur")),
            Map.of("duration", 3f));

    @Test
    void containerFallsBackToEnglishThenToMarkersOrDefaults() {
        // de_de resolves to de and finds "Hallo". only_en has no de text, so it falls back to en.
        // fr_fr is not mapped, so en is used. only_de under en has no text in either language and
        // gives "not_found". An unknown key gives "empty_error", and an empty container gives
        // "null_error".
        assertEquals("Hallo", CONTAINER.getTrans("hello", "de_de"));
        assertEquals("Only", CONTAINER.getTrans("only_en", "de_de"));
        assertEquals("Hello", CONTAINER.getTrans("hello", "fr_fr"));
        assertEquals("not_found", CONTAINER.getTrans("only_de", "en_us"));
        assertEquals("empty_error", CONTAINER.getTrans("missing", "en_us"));
        assertEquals("null_error", new TransContainer().getTrans("hello", "en_us"));

        // Where getTrans would return a marker, getTransOrDefault returns the given default
        // instead.
        assertEquals("dflt", CONTAINER.getTransOrDefault("only_de", "en_us", "dflt"));
        assertEquals("Nur", CONTAINER.getTransOrDefault("only_de", "de_de", "dflt"));
        assertEquals("dflt", CONTAINER.getTransOrDefault("missing", "de_de", "dflt"));
        assertEquals("en", CONTAINER.getLangKey(null));

        assertEquals(3f, CONTAINER.getFloatParameterOrDefault("duration", 1f));
        assertEquals(1f, CONTAINER.getFloatParameterOrDefault("other", 1f));
        var nullValue = new HashMap<String, Float>();
        nullValue.put("broken", null);
        // A key stored with a null value also gets the default, even when the other two maps are
        // null.
        assertEquals(1f, new TransContainer(null, null, nullValue).getFloatParameterOrDefault("broken", 1f));
    }

    @Test
    void serviceUsesDefaultsUntilLoadedAndEventTextsFallBackToEnglish() {
        var service = new TransService();
        // Before any load, only getTransOrDefault is useful; getTrans and getEventText both give
        // "error".
        assertEquals("dflt", service.getTransOrDefault("hello", "dflt"));
        assertEquals("error", service.getTrans("hello"));
        assertEquals("error", service.getEventText("a"));

        // Only en_us is mapped, and it points to de; getTrans returning "Hallo" shows that the
        // lookup went through that entry.
        service.initTransFromJSON("{\"available_langs\": {\"en_us\": \"de\"}, \"translation\": {\"hello\": {\"de\": \"Hallo\"}}}");
        service.initEventTextsFromJSON("{\"a\": {\"en\": \"A\", \"de\": \"\"}, \"b\": {\"de\": \"B\"}, \"c\": null}");
        // A broken JSON text keeps what was loaded before.
        service.initTransFromJSON("{broken");
        service.initEventTextsFromJSON("{broken");

        assertEquals("Hallo", service.getTrans("hello"));
        // The empty de text of "a" counts as missing, so the English "A" is used, while "b" has
        // only de and gives "B". A null group gives "null_text_group" and an id that is not listed
        // gives "unknown_id".
        assertEquals("A", service.getEventText("a"));
        assertEquals("B", service.getEventText("b"));
        assertEquals("null_text_group", service.getEventText("c"));
        assertEquals("unknown_id", service.getEventText("d"));
    }
}
