package com.miratra.q.gui;

/**
 * Names an icon of the application's icon set.
 */
public interface IconDescriptor {
}
