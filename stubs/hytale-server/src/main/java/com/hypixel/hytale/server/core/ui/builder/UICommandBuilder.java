// Stand-in for the Hytale server API: collects the UI documents a page appends.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.List;

public class UICommandBuilder {
    private final List<String> documents = new ArrayList<>();

    public void append(String document) {
        documents.add(document);
    }

    public List<String> getDocuments() {
        return documents;
    }
}
