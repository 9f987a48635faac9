/*
 * String command parameter that stores the given text as is, with no trimming or conversion.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.data;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IParameter;

public class StringParam implements IParameter {
    private final int orderIndex;
    public String value;

    public StringParam(int orderIndex, String initValue) {
        this.orderIndex = orderIndex;
        this.value = initValue;
    }

    public void parseValue(String data) {
        // Null leaves the previous value in place, while an empty string replaces it.
        if (data != null) {
            this.value = data;
        }
    }

    public int orderIndex() {
        return this.orderIndex;
    }

    public String toString() {
        return this.value;
    }
}
