// Stand-in for the Hytale server API: a chat text, raw or a translation key with parameters.
package com.hypixel.hytale.server.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Message {
    private final String text;
    private final boolean translation;
    private final Map<String, String> params;
    private final String color;
    private final String link;

    private Message(String text, boolean translation, Map<String, String> params, String color, String link) {
        this.text = text;
        this.translation = translation;
        this.params = params;
        this.color = color;
        this.link = link;
    }

    public static Message raw(String text) {
        return new Message(text, false, Map.of(), null, null);
    }

    public static Message translation(String key) {
        return new Message(key, true, Map.of(), null, null);
    }

    public Message color(String color) {
        return new Message(text, translation, params, color, link);
    }

    public Message link(String link) {
        return new Message(text, translation, params, color, link);
    }

    public Message param(String name, Object value) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.put(name, String.valueOf(value));
        return new Message(text, translation, copy, color, link);
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    /**
     * The stand-in has no translation table: a translation shows its key and parameters.
     */
    public String getAnsiMessage() {
        return translation && !params.isEmpty() ? text + " " + params : text;
    }

    @Override
    public String toString() {
        return getAnsiMessage();
    }
}
