/*
 * Reads command arguments one at a time through a cursor and converts them to ints, floats,
 * booleans, strings and lists. When arguments run out or parsing fails, each read returns the
 * caller's default. Each instance read method consumes the next argument, so the order of calls
 * decides which argument each value comes from. Static helpers apply the same conversions to
 * single strings: underscores turn into spaces and "|" separates list items. parseNamedArgs
 * separately splits a whole array into leading positional words and name=value pairs.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CommandArgsReader {
    public CommandArgsReader(String[] args) {
        this.args = args;
    }

    private final String[] args;
    /**
     * Position of the next unread argument; it only moves forward.
     */
    private int index = 0;

    private boolean isArgsEmpty() {
        return args == null || index >= args.length;
    }

    /**
     * Callers check isArgsEmpty first, because this method reads without a bounds check.
     */
    private String getNextArg() {
        return args[index++];
    }

    public int readInt(int defaultValue) {
        if (isArgsEmpty()) {
            return defaultValue;
        }

        try {
            // The argument is consumed even when parsing fails: for args ["x", "5"], the first
            // readInt(0) returns 0 and the second returns 5.
            return Integer.parseInt(getNextArg());
        }
        catch (Exception e) {
            LogWrapper.logWarn("CommandArgsReader ReadInt error", e);

            return defaultValue;
        }
    }

    public float readFloat(float defaultValue) {
        if (isArgsEmpty()) {
            return defaultValue;
        }

        return parseFloatSafe(getNextArg(), defaultValue);
    }

    public static float parseFloatSafe(String data, float defaultValue) {
        try {
            return Float.parseFloat(data);
        }
        catch (Exception e) {
            LogWrapper.logWarn("CommandArgsReader parse float error", e);
        }

        return defaultValue;
    }

    public String readString(String defaultValue) {
        if (isArgsEmpty()) {
            return defaultValue;
        }

        return getNextArg();
    }

    public boolean readBool(boolean defaultValue) {
        if (isArgsEmpty()) {
            return defaultValue;
        }

        return CommandArgsReader.parseBoolSafe(getNextArg(), defaultValue);
    }

    public static boolean parseBoolSafe(String data, boolean defaultValue) {
        try {
            // parseBoolean gives true only for "true" in any letter case; every other string,
            // including null, gives false.
            return Boolean.parseBoolean(data);
        }
        catch (Exception e) {
            LogWrapper.logWarn("CommandArgsReader parse boolean error", e);
        }

        return defaultValue;
    }

    public String readSpacedString(String defaultValue) {
        // When arguments are exhausted, the default also goes through the underscore replacement,
        // so a default of "a_b" comes back as "a b".
        var rawStr = readString(defaultValue);

        return parseSpacedStringSafe(rawStr, defaultValue);
    }

    public static String parseSpacedStringSafe(String data, String defaultValue) {
        try {
            return parseItemPath(data);
        }
        catch (Exception e) {
            LogWrapper.logWarn("CommandArgsReader parse spaced string error", e);
        }

        return defaultValue;
    }

    public static String parseItemPath(String path) {
        if (path == null) {
            return "";
        }

        // Underscores become spaces, so "Iron_Sword" becomes "Iron Sword"; a null path gives an
        // empty string.
        return path.replace("_", " ");
    }

    // | - delimeter
    // user | some | random | text - etc
    // user1 | user2 | user3 | user4

    public String[] parseList() {
        var rawStr = readString("");

        return parseStringListSafe(rawStr);
    }

    public static String[] parseStringListSafe(String data) {
        try {
            var text = CommandArgsReader.parseSpacedStringSafe(data, "");

            // Pattern.quote is needed because split takes a regex, and a bare "|" would match the
            // empty string between every character. For "a_b|c||_d", the text "a b|c|| d" yields
            // ["a b", "c", "d"] after trimming and dropping empty items.
            String[] arr = text.split(Pattern.quote("|"));

            return Arrays.stream(arr)
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .toArray(String[]::new);
        }
        catch (Exception e) {
            LogWrapper.logWarn("CommandArgsReader parse list string error", e);
        }

        return new String[0];
    }

    public static class ArgsContainer {
        /** unnamed args is first. words, values */
        public String[] unnamedArgs;

        /** name - value collection */
        public HashMap<String, String> namedArgs;
    }

    /**
     * read named and unnamed arg (string, list values) in view "name=val name2=val2"
     * @param args - commands array
     * @return split args
     */
    public static ArgsContainer parseNamedArgs(String[] args) {
        var container = new ArgsContainer();

        container.namedArgs = new HashMap<>();

        if (args == null || args.length == 0) {
            container.unnamedArgs = new String[0];
            return container;
        }

        var unnamedArr = new ArrayList<String>();

        // For ["kill", "2", "hp=5", "x", "hp=7"], the result is unnamed ["kill", "2"] and named
        // {hp: "7"}. A later duplicate name overwrites the earlier one, and "x" is dropped because
        // a named argument came before it.
        for (var item: args) {
            if (item == null || item.isEmpty()) {
                continue;
            }

            // Only the first "=" splits the item, so "msg=a=b" gives the name msg with the value
            // "a=b".
            var index = item.indexOf("=");

            if (index >= 0) {
                // named arg

                var name = item.substring(0, index).trim();
                var itemValueText = item.substring(index + 1).trim();

                container.namedArgs.put(name, itemValueText);
            }
            else if (container.namedArgs.isEmpty()) {
                // pre set arg without name
                // only if no named before
                unnamedArr.add(item.trim());
            }
        }

        container.unnamedArgs = unnamedArr.toArray(String[]::new);

        return container;
    }
}
