// Stand-in for the Hytale server: the console to which every visible change is printed, one line
// each. The lines are also kept, so tests can read what a player would have seen.
package com.hypixel.hytale.standin;

import java.util.ArrayList;
import java.util.List;

public final class Output {
    private static final List<String> LINES = new ArrayList<>();

    private Output() { }

    public static synchronized void print(String line) {
        System.out.println(line);
        LINES.add(line);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
