package com.miratra.common.gui;

/**
 * The texts an action shows.
 */
public interface TextResources {
}
