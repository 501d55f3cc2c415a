package com.miratra.q.gui;

import java.util.List;
import java.util.Map;

import norterex.AbstractOperation;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a view's actions, by their keys, to a menu.
 */
public final class MenuContributor {

    private final MenuBuilder menu;
    private final Map<String, AbstractOperation> actions;

    public MenuContributor(@NotNull MenuBuilder menu, @NotNull Map<String, AbstractOperation> actions) {
        this.menu = menu;
        this.actions = actions;
    }

    /** Adds the actions with the given keys, in their order; keys without an action are skipped. */
    public void contribute(@NotNull List<String> keys) {
        for (String key : keys) {
            AbstractOperation action = actions.get(key);
            if (action != null) {
                menu.addAction(action);
            }
        }
    }
}
