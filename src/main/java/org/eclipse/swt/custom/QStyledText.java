/*
 * Extends SWT's StyledText so callers can attach their own handler to an action code and give
 * single lines their own vertical spacing. lineHeights stores those per-line spacings, and
 * lineOffsets is a lazily built running sum of line height plus spacing that gets dropped on every
 * text change and spacing change. The replacement Renderer reads lineHeights through SWT's line
 * spacing provider, so drawing and the sums here use the same spacing. Lines with no entry, or no
 * array at all, fall back to getLineSpacing().
 */
package org.eclipse.swt.custom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is a slightly-modified replacement of <code>StyledText</code>, which provides support for actions and allows to offset lines vertically.
 */
public class QStyledText extends StyledText {
	/**
	 * Maps a boxed action code to its Action handler.
	 */
	private final Map actions = new HashMap();

	/**
	 * Package-private so Renderer can read it; holds spacing, not height, per line, null when no
	 * line has its own, and may be shorter than the line count.
	 */
	int[] lineHeights;
	/**
	 * lineOffsets[i] is the top of line i and lineOffsets[count] the total height; null means
	 * stale.
	 */
	private int[] lineOffsets;

	/**
	 * Set while a handler runs.
	 */
	private boolean invoking;

	public QStyledText(Composite parent, int style) {
		super(parent, style);
		// The superclass renderer is replaced, and the new one is fed content, font and tab length
		// because it starts empty.
		renderer.dispose();
		renderer = new Renderer(this, getDisplay(), this);
		renderer.setContent(content);
		renderer.setFont(getFont(), tabLength);

		addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Verify fires before each edit, so the next span or height query rebuilds the
				// offsets.
				invalidateOffsets();
			}
		});
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		invalidateOffsets();
	}

	@Override
	public void invokeAction(int action) {
		// During a handler, a nested invokeAction skips the handlers and falls through to
		// StyledText's own action.
		if (!invoking) {
			Action handler = (Action)actions.get(action);
			if (handler != null) {
				invoking = true;
				try {
					handler.run(this);
				} finally {
					invoking = false;
				}
				return;
			}
		}
		super.invokeAction(action);
	}

	public int getRenderedLineHeight(int line) {
		return renderer.getLineHeight(line);
	}

	public int getLineSpacingAt(int line) {
		int[] arr = lineHeights;
		if (arr == null || line >= arr.length) {
			return getLineSpacing();
		}
		return arr[line];
	}

	public void setLineSpacing(int line, int spacing) {
		int count = getLineCount();
		if (lineHeights == null) {
			// The array is fitted to the current line count, keeping entries up to the smaller
			// length; line must be below that count.
			lineHeights = new int[count];
		} else if (lineHeights.length != count) {
			int[] result = new int[count];
			System.arraycopy(lineHeights, 0, result, 0, Math.min(lineHeights.length, result.length));
			lineHeights = result;
		}
		lineHeights[line] = spacing;
		invalidateOffsets();
	}

	public void resetLineSpacing() {
		// lineOffsets need not be cleared here, since ensureOffsetsComputed drops it once
		// lineHeights is null.
		lineHeights = null;
		if (isFixedLineHeight()) {
			return;
		}
		renderer.calculateIdle();
	}

	public final int getLineSpan(int line, boolean includeSpacing) {
		if (!ensureOffsetsComputed()) {
			// With no per-line spacing every line spans the uniform height, plus spacing if asked.
			return getLineHeight() + (includeSpacing ? getLineSpacing() : 0);
		}
		// Example: heights 15 and 15 with spacings [4, 0] give offsets [0, 19, 34], so
		// getLineSpan(0, false) is 19 − 4 = 15.
		int span = lineOffsets[line + 1] - lineOffsets[line];
		if (!includeSpacing) {
			span -= lineHeights == null || line >= lineHeights.length ? getLineSpacing() : lineHeights[line];
		}
		return span;
	}

	public int getTotalHeight() {
		int lineCount = getLineCount();
		if (!ensureOffsetsComputed()) {
			// Uniform case: height 15, spacing 2 and 10 lines give 170.
			return (getLineHeight() + getLineSpacing()) * lineCount;
		}
		return lineOffsets[lineCount];
	}

	public void setAction(int action, Action handler) {
		if (handler == null) {
			throw new NullPointerException();
		}
		actions.put(action, handler);
		// The key binding uses the action code itself as the key.
		setKeyBinding(action, action);
	}

	private boolean ensureOffsetsComputed() {
		if (lineHeights == null) {
			lineOffsets = null;
			return false;
		}
		if (lineOffsets != null) {
			return true;
		}
		int count = getLineCount();
		lineOffsets = new int[count + 1];
		lineOffsets[0] = 0;
		for (int i = 0; i < count; i++) {
			// Uses StyledText's line height at the line's first offset.
			int height = getLineHeight(getOffsetAtLine(i));
			int spacing = i < lineHeights.length ? lineHeights[i] : getLineSpacing();
			lineOffsets[i + 1] = lineOffsets[i] + height + spacing;
		}
		return true;
	}

	private void invalidateOffsets() {
		lineOffsets = null;
	}

	public interface Action {

		public void run(StyledText text);
	}

	/**
	 * The renderer of a {@link QStyledText}: SWT's StyledTextRenderer, whose line heights include the spacing a line was
	 * given of its own ({@link QStyledText#setLineSpacing(int, int)}); lines without one keep the text's spacing.
	 */
	static class Renderer extends StyledTextRenderer {

		Renderer(QStyledText text, Device device, StyledText styledText) {
			super(device, styledText);
			// SWT lays out and measures a line with the spacing its provider gives, the text's spacing for null
			lineSpacingProvider = line -> text.lineHeights == null || line >= text.lineHeights.length ? null : text.lineHeights[line];
		}
	}
}
