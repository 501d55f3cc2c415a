package com.miratra.q.gui;

/**
 * The stored layout of a project's windows.
 */
public interface WindowLayout {
}
