/*
 * Holds the mapping from each event id to its list of command lines, loaded from JSON.
 * initFromJSON parses a JSON object of string arrays with Gson and then cleans each entry: a null
 * array becomes empty, and null or blank lines are dropped. getCommands serves those arrays by
 * event id and falls back to an empty array, so callers always get a non-null result.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommandsService {
    public static final CommandsService instance = new CommandsService();

    /**
     * Null until initFromJSON assigns a parse result. A parse that throws leaves the previous map
     * in place.
     */
    private Map<String, String[]> commandsMap;

    public boolean initFromJSON(String data){
        try {
            var json = new Gson();
            commandsMap = json.fromJson(data, getCommandsType());
            LogWrapper.logInfo("initiating commands is finished");

            // Runs only after the map is assigned. Its errors are caught per event, so one bad
            // entry does not make initFromJSON return false.
            validateEvents();
            LogWrapper.logInfo("validating events and commands is finished");
        }
        catch (Exception e){
            LogWrapper.logError("initiating commands error", e);
            return false;
        }

        return true;
    }

    private Type getCommandsType(){
        TypeToken<HashMap<String, String[]>> token = new TypeToken<>(){};
        return token.getType();
    }

    private void validateEvents() {
        if (commandsMap == null) {
            return;
        }

        // Replacing the value of an existing key with put is not a structural change to the map,
        // so it is allowed while iterating keySet.
        for (var key : commandsMap.keySet()) {
            try {
                var commands = commandsMap.get(key);
                if (commands == null) {
                    commandsMap.put(key, new String[0]);
                    LogWrapper.logWarn(String.format("event %s has null commands", key));
                    continue;
                }
                var commandsToReplace = validateCommands(commands);
                if (commandsToReplace != null) {
                    commandsMap.put(key, commandsToReplace);
                }
            } catch (Exception e) {
                LogWrapper.logWarn(String.format("validateEvents event %s error", key), e);
            }
        }
    }

    /**
     * @return null if all commands are valid
     */
    private String[] validateCommands(String[] commands) {
        var validCommands = new ArrayList<String>();
        for (var cmd : commands) {
            if (cmd == null || cmd.isBlank()) {
                continue;
            }
            validCommands.add(cmd);
        }
        // If nothing was dropped, the original array stays in the map; otherwise a shorter copy
        // replaces it, e.g. ["a", " ", null] becomes ["a"].
        if (validCommands.size() == commands.length) {
            return null;
        }
        return validCommands.toArray(String[]::new);
    }

    public String[] getCommands(String eventID){
        if (eventID == null || commandsMap == null) {
            LogWrapper.logError("GetCommands error, eventID", eventID);
            return new String[0];
        }

        var commands = commandsMap.getOrDefault(eventID, null);
        if (commands == null) {
            LogWrapper.logError("GetCommands error, commands not found for", eventID);
            return new String[0];
        }

        // Returns the stored array itself, not a copy.
        return commands;
    }
}
