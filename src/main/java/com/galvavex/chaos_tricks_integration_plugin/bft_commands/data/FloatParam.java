/*
 * Float command parameter, placed among positional arguments by orderIndex, that also offers an
 * integer view of its value.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.data;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IParameter;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;

public class FloatParam implements IParameter {
    private final int orderIndex;
    public float value;

    public FloatParam(int orderIndex, float initValue) {
        this.orderIndex = orderIndex;
        this.value = initValue;
    }

    public void parseValue(String data) {
        this.value = CommandArgsReader.parseFloatSafe(data, this.value);
    }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
     * beyond int range clamp to the int limits.
     */
    public int castValueToInt() {
        return (int)this.value;
    }

    public int orderIndex() {
        return this.orderIndex;
    }

    public String toString() {
        return Float.toString(this.value);
    }
}
