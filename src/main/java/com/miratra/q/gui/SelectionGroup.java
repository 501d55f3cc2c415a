package com.miratra.q.gui;

import com.miratra.common.gui.RadioGroup;

/**
 * {@link RadioGroup} under the name the SSH settings use.
 */
public final class SelectionGroup extends RadioGroup {
}
