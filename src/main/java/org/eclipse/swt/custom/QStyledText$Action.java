package org.eclipse.swt.custom;

public interface QStyledText$Action {

	public void run(StyledText text);
}
