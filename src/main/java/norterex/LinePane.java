package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text pane whose lines each carry a {@link LineEntry} naming the block ({@link PaneLine}) they belong to.
 * Edits keep the entries in step with the lines and are reported to the {@link LineUpdateListener}s.
 */
public abstract class LinePane extends Composite {
    private final StyledText text;
    private final LineColorizer colorizer;
    private final List<LineEntry> lines = new ArrayList<>();
    private final List<LineUpdateListener> updateListeners = new ArrayList<>();
    private LineDataUpdater lineDataUpdater;
    private boolean modified;
    private int changeLine;
    private int changedLineCount;
    private String[] replacedTexts;

    protected LinePane(@NotNull Composite parent, @NotNull LineColorizer colorizer, @NotNull ScrollAdjuster scrollAdjuster, @NotNull PaneCustomizer customizer, @NotNull ColorPalette palette, @NotNull StyleSource styleSource) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.colorizer = colorizer;
        LineEditor editor = createEditor(this, palette);
        this.text = editor.getTextWidget();
        // draws the colorizer's line colours, rules and ranges and the style source's colours (it listens to the text)
        new StyledTextRenderer(editor, styleSource);
        this.text.getContent().addTextChangeListener(new TextChangeListener() {
            @Override
            public void textChanging(TextChangingEvent event) {
                beforeEdit(event);
            }

            @Override
            public void textChanged(TextChangedEvent event) {
                afterEdit();
            }

            @Override
            public void textSet(TextChangedEvent event) {
            }
        });
    }

    @NotNull
    protected abstract LineEditor createEditor(@NotNull Composite parent, @NotNull ColorPalette palette);

    @NotNull
    public LineColorizer getColorizer() {
        return this.colorizer;
    }

    @NotNull
    public StyledText getTextWidget() {
        return this.text;
    }

    /** Shows the lines, each with its entry; the third argument is not used by the panes. */
    public void setLines(@NotNull List<String> texts, @NotNull List<LineEntry> entries, @Nullable Object unused) {
        this.lines.clear();
        this.lines.addAll(entries);
        this.text.setText(String.join("\n", texts));
        this.modified = false;
        if (this.lineDataUpdater != null) {
            this.lineDataUpdater.applyLineIds(this.text.getContent());
        }
        this.text.redraw();
    }

    @Nullable
    public LineEntry getLine(int index) {
        return (index >= 0) && (index < this.lines.size()) ? this.lines.get(index) : null;
    }

    public void setContentAvailable(boolean available) {
        this.text.setEnabled(available);
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setLineDataUpdater(@Nullable LineDataUpdater updater) {
        this.lineDataUpdater = updater;
    }

    public void addLineUpdateListener(@NotNull LineUpdateListener listener) {
        this.updateListeners.add(listener);
    }

    public int getCaretLineIndex() {
        return this.text.getLineAtOffset(this.text.getCaretOffset());
    }

    /** The pane itself tells which blocks have no lines in it. */
    @NotNull
    public LinePane getNodeLayout() {
        return this;
    }

    /** True for a block without lines in this pane (e.g. lines only the other side has). */
    public boolean isHidden(@Nullable PaneLine node) {
        return (node != null) && (firstLineOf(node) < 0);
    }

    /** Puts the caret on the first line of the block, or where the block would be if it has no lines here. */
    public void moveCaretTo(@Nullable PaneLine node) {
        PaneLine target = node;
        int line = (target == null) ? -1 : firstLineOf(target);
        while ((line < 0) && (target instanceof ChangeNode)) {
            target = ((ChangeNode)target).getNext();
            line = (target == null) ? this.text.getLineCount() - 1 : firstLineOf(target);
        }
        if (line >= 0) {
            this.text.setCaretOffset(this.text.getOffsetAtLine(line));
        }
    }

    public void scrollToCaret() {
        this.text.showSelection();
    }

    private int firstLineOf(@NotNull PaneLine node) {
        for (int i = 0; i < this.lines.size(); i++) {
            if (this.lines.get(i).getNode() == node) {
                return i;
            }
        }
        return -1;
    }

    private void beforeEdit(TextChangingEvent event) {
        StyledTextContent content = this.text.getContent();
        this.changeLine = content.getLineAtOffset(event.start);
        this.changedLineCount = event.newLineCount + 1;
        this.replacedTexts = new String[event.replaceLineCount + 1];
        for (int i = 0; i < this.replacedTexts.length; i++) {
            this.replacedTexts[i] = content.getLine(this.changeLine + i);
        }
        if (this.changeLine < this.lines.size()) {
            Object node = this.lines.get(this.changeLine).getNode();
            int end = Math.min(this.lines.size(), this.changeLine + 1 + event.replaceLineCount);
            this.lines.subList(this.changeLine + 1, end).clear();
            for (int i = 0; i < event.newLineCount; i++) {
                this.lines.add(this.changeLine + 1, new LineEntry(node));
            }
        }
    }

    private void afterEdit() {
        this.modified = true;
        int[] ids = new int[this.changedLineCount];
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = this.changeLine + i;
            texts[i] = this.text.getContent().getLine(ids[i]);
        }
        LineUpdate update = new LineUpdate(ids, texts, this.replacedTexts);
        for (LineUpdateListener listener : this.updateListeners) {
            listener.applyChange(update);
        }
    }
}
