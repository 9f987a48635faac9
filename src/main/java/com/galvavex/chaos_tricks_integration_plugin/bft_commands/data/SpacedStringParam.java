/*
 * String command parameter whose text goes through parseSpacedStringSafe, unlike StringParam,
 * which stores text unchanged.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.data;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IParameter;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;

public class SpacedStringParam implements IParameter {
    private final int orderIndex;
    public String value;

    public SpacedStringParam(int orderIndex, String initValue) {
        this.orderIndex = orderIndex;
        this.value = initValue;
    }

    public void parseValue(String data) {
        // The current value goes along as the second argument, so the constructor default is what
        // parseSpacedStringSafe receives besides the text.
        this.value = CommandArgsReader.parseSpacedStringSafe(data,value);
    }

    public int orderIndex() {
        return this.orderIndex;
    }

    public String toString() {
        return this.value;
    }
}
