/*
 * Contract for a command parameter that parses its own value from a string and reports an order
 * index.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces;

public interface IParameter {
    public void parseValue(String value);
    public int orderIndex();
}
