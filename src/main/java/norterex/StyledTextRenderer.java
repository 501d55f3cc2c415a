/*
 * Adds coloring and overlays to the StyledText of an editor host. The constructor hooks two
 * listeners. A line-style listener turns per-character foregrounds from the colorizer or style
 * provider, plus highlight backgrounds, into the runs of start, length and style that SWT expects.
 * A paint listener draws, while highlighting is on, zero-width range bars, translucent separator
 * lines, whitespace and end-of-line markers, and arrows for ranges scrolled off either side. The
 * highlightEnabled flag is shared with RepaintListener.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StyledTextRenderer {

    private final EditorHost editor;
    private final StyleSource styleSource;
    /**
     * Gates the highlight backgrounds in applyLineStyles and, through RepaintListener, every
     * painted decoration.
     */
    boolean highlightEnabled;
    /**
     * Read once when the class loads; while it is false no end-of-line markers are painted.
     */
    private static final boolean drawEof = Config2.getBoolean("styledtext.drawEof", false);

    public StyledTextRenderer(@NotNull EditorHost owner, @NotNull StyleSource styles) {
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (styles == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.highlightEnabled = true;
        this.editor = owner;
        this.styleSource = styles;

        StyledText textView = owner.getTextControl();
        textView.addListener(SWT.Paint, new RepaintListener(this));
        textView.addLineStyleListener(new LineStyleAdapter(this));
    }

    /**
     * Only stores the flag; nothing is redrawn here, so it takes effect on the next style request
     * or paint.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    void applyLineStyles(LineStyleEvent lineStyleEvent) {
        StyledText styledText = this.editor.getTextControl();
        LineColorizer colorizer = this.editor.getColorizer();
        // column is the event's offset within its line, 0 when the event starts at the line start.
        int line = styledText.getLineAtOffset(lineStyleEvent.lineOffset);
        int column = lineStyleEvent.lineOffset - styledText.getOffsetAtLine(line);
        // One slot per character, since the size expression reduces to the line text length.
        StyleRange[] styleRangeArr = new StyleRange[(lineStyleEvent.lineOffset + lineStyleEvent.lineText.length()) - lineStyleEvent.lineOffset];
        StyleProvider styleProvider = this.editor.getStyleProvider();
        // A whole-line color from the colorizer takes priority over per-character styles from the
        // provider; with neither, the slots stay null.
        Color lineColor = colorizer.getLineColor(line, this.editor);
        if (lineColor != null) {
            for (int i = 0; i < lineStyleEvent.lineText.length(); i++) {
                setRange(styleRangeArr, i, lineColor, null);
            }
        } else if (styleProvider != null) {
            for (int i2 = 0; i2 < styleRangeArr.length; i2++) {
                StyleInfo style = styleProvider.getStyle(line, column + i2);
                if (style != null) {
                    setRange(styleRangeArr, i2, this.styleSource.getColor(style), null);
                }
            }
        }
        // Highlights set a background, keep any foreground already in the slot, and are clipped to
        // the line length.
        Iterable<? extends LineRange> highlightRanges = this.highlightEnabled ? colorizer.getRanges(line, this.editor) : new ArrayList<>();
        for (LineRange range : highlightRanges) {
            for (int i3 = range.start; i3 < Math.min(range.end, lineStyleEvent.lineText.length()); i3++) {
                StyleRange existing = styleRangeArr[i3];
                setRange(styleRangeArr, i3, existing != null ? existing.foreground : null, range.background);
            }
        }
        // setRange shares one StyleRange object across adjacent slots with identical colors, so
        // counting identity changes gives the number of runs; a slot after a null slot always
        // holds a new object.
        int styleCount = 0;
        StyleRange styleRange = null;
        for (StyleRange styleRange2 : styleRangeArr) {
            if (styleRange2 != null && styleRange2 != styleRange) {
                styleCount++;
                styleRange = styleRange2;
            }
        }
        lineStyleEvent.ranges = new int[styleCount * 2];
        StyleRange[] styleRangeArr2 = new StyleRange[styleCount];
        lineStyleEvent.styles = styleRangeArr2;
        StyleRange openRange = null;
        int styleIndex = 0;
        // The extra pass at pos equal to the length closes the last run. For line offset 100, with
        // slots 0 to 2 in one run, slot 3 empty and slots 4 to 5 in another, ranges become 100, 3,
        // 104, 2.
        for (int pos = 0; pos <= styleRangeArr.length; pos++) {
            StyleRange nextRange = pos == styleRangeArr.length ? null : styleRangeArr[pos];
            if (nextRange != openRange) {
                if (openRange != null) {
                    // These two statements give length as end minus start: (100 + 3 - 1) - 100 + 1
                    // = 3.
                    lineStyleEvent.ranges[(styleIndex * 2) - 1] = ((lineStyleEvent.lineOffset + pos) - 1) - lineStyleEvent.ranges[(styleIndex * 2) - 2];
                    lineStyleEvent.ranges[(styleIndex * 2) - 1] = lineStyleEvent.ranges[(styleIndex * 2) - 1] + 1;
                    openRange = null;
                }
                if (nextRange != null) {
                    // Positions come from ranges, so the -1 start and length stored in each
                    // StyleRange are not used.
                    lineStyleEvent.ranges[styleIndex * 2] = lineStyleEvent.lineOffset + pos;
                    styleRangeArr2[styleIndex] = nextRange;
                    openRange = nextRange;
                    styleIndex++;
                }
            }
        }
    }

    /**
     * Walks each line from the one at the paint area's top to the one at its bottom.
     */
    void paintLineDecorations(Event paintEvent) {
        QStyledText styledText = this.editor.getTextControl();
        LineColorizer colorizer = this.editor.getColorizer();
        paintEvent.gc.setFont(styledText.getFont());
        int averageCharWidth = paintEvent.gc.getFontMetrics().getAverageCharWidth();
        Point selectionRange = styledText.getSelection();
        int selectionStart = selectionRange.x;
        int selectionEnd = selectionRange.y;
        int topIndex = styledText.getLineIndex(paintEvent.y);
        int bottomIndex = styledText.getLineIndex(paintEvent.y + paintEvent.height);
        int width = styledText.getClientArea().width;
        int lineCount = styledText.getLineCount();
        for (int i = topIndex; i <= bottomIndex; i++) {
            int offsetAtLine = styledText.getOffsetAtLine(i);
            String lineText = styledText.getLine(i);
            int rowHeight = styledText.getLineHeight(i) + styledText.getLineSpacingAt(i);
            paintEvent.gc.setForeground(styledText.getForeground());
            // ranges scrolled out of view to the left / right get an arrow marker
            LineRange leftHiddenRange = null;
            LineRange rightHiddenRange = null;
            List lineRanges = colorizer.getRanges(i, this.editor);
            for (LineRange range : (List<LineRange>) lineRanges) {
                int rangeStart = offsetAtLine + range.start;
                Point startPoint = styledText.getLocationAtOffset(rangeStart);
                Point endPoint = styledText.getLocationAtOffset(offsetAtLine + range.end);
                // A zero-width range gets a 2-pixel bar centered on its position, except when
                // selectionStart < rangeStart <= selectionEnd.
                boolean outsideSelection = rangeStart <= selectionStart || selectionEnd < rangeStart;
                if (range.start == range.end && outsideSelection) {
                    paintEvent.gc.setBackground(range.background);
                    paintEvent.gc.fillRectangle(startPoint.x - 1, startPoint.y, 2, rowHeight);
                }
                // For the left arrow the last matching range on the line wins; the null check
                // makes the right arrow keep the first.
                if (startPoint.x < 0 && endPoint.x <= averageCharWidth) {
                    leftHiddenRange = range;
                }
                if (startPoint.x >= width - averageCharWidth && endPoint.x > width && rightHiddenRange == null) {
                    rightHiddenRange = range;
                }
            }
            int oldAlpha = paintEvent.gc.getAlpha();
            // Separator lines are drawn at half opacity, and the old alpha is restored before the
            // markers and arrows.
            paintEvent.gc.setAlpha(128);
            int paintRow = styledText.getLocationAtOffset(offsetAtLine).y;
            boolean caretLine = i == styledText.getLineAtOffset(styledText.getCaretOffset());
            Color topLineColor = colorizer.getTopLineColor(i, this.editor, caretLine);
            if (topLineColor != null) {
                paintEvent.gc.setForeground(topLineColor);
                paintEvent.gc.drawLine(0, paintRow, width, paintRow);
            }
            Color bottomLineColor = colorizer.getBottomLineColor(i, this.editor, caretLine);
            // The bottom line sits on the row's last pixel, so a row at y 40 with height 18 gets y
            // 57.
            int rowEnd = (paintRow + rowHeight) - 1;
            if (bottomLineColor != null) {
                paintEvent.gc.setForeground(bottomLineColor);
                paintEvent.gc.drawLine(0, rowEnd, width, rowEnd);
            }
            paintEvent.gc.setAlpha(oldAlpha);
            int whitespaceMode = this.editor.getWhitespaceMode();
            // Mode 0 draws no whitespace. Mode 2 draws trailing whitespace, plus whitespace inside
            // colorizer ranges when the colorizer allows it. Any other value draws all whitespace.
            // The last line never gets an end-of-line marker.
            if (whitespaceMode != 0) {
                paintWhitespace(offsetAtLine, lineText, paintRow, whitespaceMode == 2, (whitespaceMode == 2 && colorizer.isRangeWhitespaceShown()) ? lineRanges : null, i < lineCount - 1, colorizer, paintEvent.gc, styledText);
            }
            if (leftHiddenRange != null) {
                drawArrow(paintEvent.gc, width, paintRow, rowHeight, leftHiddenRange.indicatorColor, true);
            }
            if (rightHiddenRange != null) {
                drawArrow(paintEvent.gc, width, paintRow, rowHeight, rightHiddenRange.indicatorColor, false);
            }
        }
    }

    /**
     * In full mode selectedRanges must be null, as the assertion checks.
     */
    private void paintWhitespace(int lineOffset, String lineText, int lineY, boolean trailingOnly, @Nullable List selectedRanges, boolean paintEol, LineColorizer colorizer, GC gc, QStyledText styledText) {
        if (trailingOnly) {
            gc.setBackground(colorizer.getTrailingWhitespaceColor());
            gc.setForeground(colorizer.getTrailingWhitespaceColor());
            // The backward scan leaves li at the last non-whitespace index, or -1 for an
            // all-whitespace line: for "ab  " markers go on indexes 3 and 2 and li ends at 1, so
            // the range pass below only covers text before it.
            int li = lineText.length();
            // trailing whitespace, scanned from the line end
            while (li-- > 0) {
                char lastChar = lineText.charAt(li);
                if (lastChar == '\t') {
                    int pos = lineOffset + li;
                    drawTabMarker(gc, styledText.getTextBounds(pos, pos));
                    continue;
                }
                if (lastChar != ' ') {
                    break;
                }
                int pos = lineOffset + li;
                drawSpaceMarker(gc, styledText.getTextBounds(pos, pos));
            }

            // Walks positions before li alongside the ranges, which are expected in ascending
            // order. Ranges ending at or before the position are skipped, and whitespace inside
            // the current range gets a marker. With a single range from 2 to 5, only indexes 2 to
            // 4 can be marked.
            if (selectedRanges != null && selectedRanges.size() > 0) {
                gc.setBackground(colorizer.getWhitespaceColor());
                gc.setForeground(colorizer.getWhitespaceColor());
                Iterator selectedRangesIterator = selectedRanges.iterator();
                LineRange selectedRange = (LineRange) selectedRangesIterator.next();
                int i = 0;
                int pos3 = lineOffset;
                mergeLoop:
                while (i < li) {
                    while (i >= selectedRange.start) {
                        if (i >= selectedRange.end) {
                            if (!selectedRangesIterator.hasNext()) {
                                break mergeLoop;
                            }
                            selectedRange = (LineRange) selectedRangesIterator.next();
                            continue;
                        }
                        char lastChar2 = lineText.charAt(i);
                        if (lastChar2 == '\t') {
                            drawTabMarker(gc, styledText.getTextBounds(pos3, pos3));
                        } else if (lastChar2 == ' ') {
                            drawSpaceMarker(gc, styledText.getTextBounds(pos3, pos3));
                        }
                        break;
                    }
                    i++;
                    pos3++;
                }
            }
        } else {
            Assert.isTrue(selectedRanges == null);
            gc.setBackground(colorizer.getWhitespaceColor());
            gc.setForeground(colorizer.getWhitespaceColor());
            int li2 = lineText.length();
            for (int i = 0; i < li2; i++) {
                char lastChar3 = lineText.charAt(i);
                if (lastChar3 == '\t') {
                    int pos4 = lineOffset + i;
                    drawTabMarker(gc, styledText.getTextBounds(pos4, pos4));
                } else if (lastChar3 == ' ') {
                    int pos4 = lineOffset + i;
                    drawSpaceMarker(gc, styledText.getTextBounds(pos4, pos4));
                }
            }
        }
        // The marker goes at x 0 for an empty line and otherwise right after the last character.
        if (drawEof && paintEol) {
            gc.setBackground(colorizer.getWhitespaceColor());
            gc.setForeground(colorizer.getWhitespaceColor());
            if (lineText.length() == 0) {
                drawEolMarker(gc, 0, lineY);
            } else {
                drawEolMarker(gc, styledText.getLocationAtOffset(lineOffset + lineText.length()).x, lineY);
            }
        }
    }

    /**
     * Draws a box one character wide in the indicator color at the left edge or just inside the
     * right edge, outlined in black, holding a black triangle that points outward. With char width
     * 8 and row height 16 at y 0 on the left, the half sizes truncate to 2 and 4: tip at (2, 8),
     * base at x 6 from y 4 to 12.
     */
    private void drawArrow(GC gc, int blockWidth, int rowY, int rowHeight, Color arrowBgColor, boolean arrowOnLeft) {
        gc.setBackground(arrowBgColor);
        gc.setForeground(this.editor.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        int averageCharWidth = gc.getFontMetrics().getAverageCharWidth();
        int arrowX = arrowOnLeft ? 0 : (blockWidth - averageCharWidth) - 1;
        gc.fillRectangle(arrowX, rowY, averageCharWidth, rowHeight);
        gc.drawRectangle(arrowX, rowY, averageCharWidth, rowHeight);
        int arrowHalfW = (int) (averageCharWidth * 0.3d);
        int arrowHalfH = (int) (rowHeight * 0.3d);
        int textX = arrowOnLeft ? averageCharWidth / 2 : blockWidth - (averageCharWidth / 2);
        int textY = rowY + (rowHeight / 2);
        int arrowLeft = textX + (arrowOnLeft ? -arrowHalfW : arrowHalfW);
        int arrowRight = textX + (arrowOnLeft ? arrowHalfW : -arrowHalfW);
        int arrowTop = textY - arrowHalfH;
        int arrowBottom = textY + arrowHalfH;
        gc.setBackground(this.editor.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        gc.fillPolygon(new int[]{arrowRight, arrowTop, arrowLeft, textY, arrowRight, arrowBottom});
    }

    /**
     * Reuses the previous slot's object when its foreground and background are the same Color
     * instances, so equal neighbors form one run; slot 0 and any slot after a null or differing
     * slot get a new object.
     */
    private static void setRange(StyleRange[] arr, int pos, @Nullable Color foreground, @Nullable Color background) {
        if (pos == 0) {
            arr[pos] = new StyleRange(-1, -1, foreground, background);
            return;
        }
        StyleRange styleRange = arr[pos - 1];
        if (styleRange == null || styleRange.foreground != foreground || styleRange.background != background) {
            arr[pos] = new StyleRange(-1, -1, foreground, background);
        } else {
            arr[pos] = styleRange;
        }
    }

    /**
     * Marker glyphs are drawn with a transparent background at the character's top-left corner.
     */
    private static void drawTabMarker(GC gc, Rectangle bounds) {
        gc.drawText("\u00bb", bounds.x, bounds.y, true);
    }

    private static void drawSpaceMarker(GC gc, Rectangle bounds) {
        gc.drawText("\u00b7", bounds.x, bounds.y, true);
    }

    private static void drawEolMarker(GC gc, int x, int y) {
        gc.drawString("\u00b6", x, y, true);
    }
}
