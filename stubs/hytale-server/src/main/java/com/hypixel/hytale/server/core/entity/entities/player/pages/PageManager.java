// Stand-in for the Hytale server API: the custom page open on one player's screen. A page opens
// only when the document it appends is in its plug-in's asset pack (Common/UI/Custom/), and an
// event binds only to an element that document declares.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageManager {
    private static final Pattern ELEMENT_ID = Pattern.compile("#(\\w+)");

    private final PlayerRef owner;
    private volatile CustomUIPage customPage;
    private List<UIEventBuilder.Binding> bindings = List.of();

    public PageManager(PlayerRef owner) {
        this.owner = owner;
    }

    public CustomUIPage getCustomPage() {
        return customPage;
    }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, CustomUIPage page) {
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);

        Set<String> declared = new HashSet<>();
        for (String document : commands.getDocuments()) {
            String path = "Common/UI/Custom/" + document;
            try (InputStream stream = page.getClass().getClassLoader().getResourceAsStream(path)) {
                if (stream == null) {
                    Output.print("[page " + owner.getUsername() + "] document not found: " + path);
                    return;
                }
                Matcher matcher = ELEMENT_ID.matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    declared.add("#" + matcher.group(1));
                }
            } catch (IOException e) {
                Output.print("[page " + owner.getUsername() + "] cannot read " + path + ": " + e);
                return;
            }
        }

        List<UIEventBuilder.Binding> bound = new ArrayList<>();
        for (UIEventBuilder.Binding binding : events.getBindings()) {
            if (declared.contains(binding.selector())) {
                bound.add(binding);
            } else {
                Output.print("[page " + owner.getUsername() + "] no element " + binding.selector() + " to bind");
            }
        }

        page.manager = this;
        page.ref = ref;
        page.store = store;
        customPage = page;
        bindings = bound;
        Output.print("[page " + owner.getUsername() + "] opened " + String.join(", ", commands.getDocuments()));
    }

    void closed(CustomUIPage page) {
        if (customPage == page) {
            customPage = null;
            bindings = List.of();
            Output.print("[page " + owner.getUsername() + "] closed");
        }
    }

    /**
     * The player acts on an element of the open page: with text, the text is typed into it
     * (ValueChanged), without, it is clicked (Activating). Values that name "#Element.Value"
     * are filled with the typed text.
     */
    public void interact(String selector, String text) {
        CustomUIPage page = customPage;
        if (page == null) {
            Output.print("[page " + owner.getUsername() + "] no page is open");
            return;
        }
        var type = text == null ? CustomUIEventBindingType.Activating : CustomUIEventBindingType.ValueChanged;
        for (UIEventBuilder.Binding binding : bindings) {
            if (binding.selector().equals(selector) && binding.type() == type) {
                Map<String, String> values = new HashMap<>();
                binding.data().getValues().forEach((key, value) ->
                        values.put(key, value.equals(selector + ".Value") ? text : value));
                page.receive(values);
                return;
            }
        }
        Output.print("[page " + owner.getUsername() + "] nothing bound to " + type + " on " + selector);
    }
}
