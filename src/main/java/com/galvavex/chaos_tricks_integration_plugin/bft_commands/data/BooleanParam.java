/*
 * Boolean command parameter whose orderIndex fixes its slot among positional arguments.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.data;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IParameter;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;

public class BooleanParam implements IParameter {
    private final int orderIndex;
    public boolean value;

    public BooleanParam(int orderIndex, boolean initValue) {
        this.orderIndex = orderIndex;
        this.value = initValue;
    }

    public void parseValue(String data) {
        // Passes the current value along with the text, so parseBoolSafe is given the constructor
        // default or the last parsed value as its alternative.
        this.value = CommandArgsReader.parseBoolSafe(data,value);
    }

    public int orderIndex() {
        return this.orderIndex;
    }

    public String toString() {
        return Boolean.toString(this.value);
    }
}
