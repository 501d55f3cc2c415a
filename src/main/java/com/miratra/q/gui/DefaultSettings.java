package com.miratra.q.gui;

import norterex.Serializer;

import org.jetbrains.annotations.NotNull;

/**
 * The serializer settings fall back to for types not registered with their own: types by class name.
 */
public final class DefaultSettings {

    private DefaultSettings() {
    }

    @NotNull
    public static Serializer create() {
        return new Serializer();
    }
}
