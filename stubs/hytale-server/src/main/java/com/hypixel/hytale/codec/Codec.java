// Stand-in for the Hytale server API: turns the text of one value into an object.
package com.hypixel.hytale.codec;

import java.util.function.Function;

public class Codec<T> {
    public static final Codec<String> STRING = new Codec<>(text -> text);

    private final Function<String, T> decoder;

    public Codec(Function<String, T> decoder) {
        this.decoder = decoder;
    }

    public T decode(String text) {
        return text == null ? null : decoder.apply(text);
    }
}
