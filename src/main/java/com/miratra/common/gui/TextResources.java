package com.miratra.common.gui;

import com.miratra.q.gui.Messages;

/**
 * {@link Messages} under the name the push actions use.
 */
public interface TextResources extends Messages {
}
