// Stand-in for the Hytale server API: a consumer of three values.
package com.hypixel.hytale.function.consumer;

@FunctionalInterface
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
