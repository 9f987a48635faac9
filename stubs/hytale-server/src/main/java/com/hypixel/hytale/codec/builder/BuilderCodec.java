// Stand-in for the Hytale server API: builds an object from keyed values.
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> {
    private final Supplier<T> factory;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Supplier<T> factory, List<Field<T, ?>> fields) {
        this.factory = factory;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> factory) {
        return new Builder<>(factory);
    }

    /**
     * Keys that are absent leave their field as the factory made it.
     */
    public T decode(Map<String, String> values) {
        T object = factory.get();
        for (Field<T, ?> field : fields) {
            field.read(object, values);
        }
        return object;
    }

    private record Field<T, F>(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
        void read(T object, Map<String, String> values) {
            if (values.containsKey(codec.getKey())) {
                setter.accept(object, codec.getCodec().decode(values.get(codec.getKey())));
            }
        }
    }

    public static class Builder<T> {
        private final Supplier<T> factory;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> factory) {
            this.factory = factory;
        }

        public <F> FieldBuilder<T, F> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(codec, setter, getter));
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(factory, List.copyOf(fields));
        }
    }

    public static class FieldBuilder<T, F> {
        private final Builder<T> owner;
        private final Field<T, F> field;

        private FieldBuilder(Builder<T> owner, Field<T, F> field) {
            this.owner = owner;
            this.field = field;
        }

        public Builder<T> add() {
            owner.fields.add(field);
            return owner;
        }
    }
}
