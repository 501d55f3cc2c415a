package com.miratra.base.gui;

/**
 * An icon shown beside a tree item.
 */
public interface Icon {
}
