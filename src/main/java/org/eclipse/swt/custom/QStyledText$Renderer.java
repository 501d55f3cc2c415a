package org.eclipse.swt.custom;

import org.eclipse.swt.graphics.Device;

/**
 * The renderer of a {@link QStyledText}: SWT's StyledTextRenderer, whose line heights include the spacing a line was
 * given of its own ({@link QStyledText#setLineSpacing(int, int)}); lines without one keep the text's spacing.
 */
class QStyledText$Renderer extends StyledTextRenderer {

	QStyledText$Renderer(QStyledText text, Device device, StyledText styledText) {
		super(device, styledText);
		// SWT lays out and measures a line with the spacing its provider gives, the text's spacing for null
		lineSpacingProvider = line -> text.lineHeights == null || line >= text.lineHeights.length ? null : text.lineHeights[line];
	}
}
