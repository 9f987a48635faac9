/*
 * Contract for a command with a string identifier that runs with raw string arguments.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces;

public interface IBftCommand {
    String getId();
    void run(String[] args);
}
