/*
 * Builds the colour options page of the merge view and copies colours between its fields and a
 * ColorSettings plus StyleColors pair. createControls must run first, since it creates every field
 * that loadSettings, saveSettings, attachTo and updateHighlight touch; until then they are null.
 * The caret field exists only when the panel was constructed with true, and each method that uses
 * it checks for null. A checkbox decides whether the current-line colour field is enabled and
 * whether its value is saved.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class MergeOptionsPanel {
    public MergeOptionsPanel(boolean highlightCurrentLine) {
        this.highlightEnabled = highlightCurrentLine;
    }

    /**
     * The checkbox is ticked only when the settings hold an explicit current-line colour, while
     * the field always shows that colour or its default, so ticking the box later starts from the
     * shown value.
     */
    public void loadSettings(ColorSettings settings, StyleColors styles) {
        this.fontSizeBox.setValue(settings.getFontSizeColor());
        this.foregroundBox.setValue(settings.getForegroundColor());
        this.backgroundBox.setValue(settings.getBackgroundColor());
        this.boldBox.setValue(settings.getBoldColor());
        this.italicBox.setValue(settings.getItalicColor());
        this.underlineBox.setValue(settings.getUnderlineColor());
        this.selectionBox.setValue(settings.getSelectionColor());
        this.errorBox.setValue(settings.getErrorColor());
        this.warningBox.setValue(settings.getWarningColor());
        this.addedBox.setValue(settings.getAddedColor());
        this.conflictBox.setValue(settings.getConflictColor());
        this.highlightCheck.setSelected(settings.getCurrentLineColor() != null);
        this.textBox.setValue(settings.getCurrentLineColorOrDefault());
        if (this.caretBox != null) {
            this.caretBox.setValue(settings.getCaretColor());
        }
        // Every StyleInfo.ALL kind needs a field in colorBoxes, which createControls builds from
        // the same list; a missing one would throw NullPointerException.
        for (StyleInfo kind : StyleInfo.ALL) {
            this.colorBoxes.get(kind).setValue(styles.getColor(kind));
        }
        // Re-syncs the current-line field's enabled state with the checkbox value just set.
        updateHighlight();
    }

    public void saveSettings(ColorSettings settings, StyleColors styles) {
        settings.setFontSizeColor(this.fontSizeBox.getValue());
        settings.setForegroundColor(this.foregroundBox.getValue());
        settings.setBackgroundColor(this.backgroundBox.getValue());
        settings.setBoldColor(this.boldBox.getValue());
        settings.setItalicColor(this.italicBox.getValue());
        settings.setUnderlineColor(this.underlineBox.getValue());
        settings.setSelectionColor(this.selectionBox.getValue());
        settings.setErrorColor(this.errorBox.getValue());
        settings.setWarningColor(this.warningBox.getValue());
        settings.setAddedColor(this.addedBox.getValue());
        settings.setConflictColor(this.conflictBox.getValue());
        // When the box is unticked only the flag is cleared; the colour already stored in the
        // settings is left untouched.
        boolean highlightCurrent = this.highlightCheck.isSelected();
        settings.setHighlightCurrentLine(highlightCurrent);
        if (highlightCurrent) {
            settings.setCurrentLineColor(this.textBox.getValue());
        }
        if (this.caretBox != null) {
            settings.setCaretColor(this.caretBox.getValue());
        }
        for (StyleInfo kind : StyleInfo.ALL) {
            styles.setColor(kind, this.colorBoxes.get(kind).getValue());
        }
    }

    public void createControls(Composite composite) {
        Composite root = com.miratra.q.gui.Panels.createGrid(composite);

        this.fontSizeBox = new ColorField(ColorLabels.getFontSizeLabel(), root);
        this.foregroundBox = new ColorField(ColorLabels.getForegroundLabel(), root);
        this.backgroundBox = new ColorField(ColorLabels.getBackgroundLabel(), root);
        this.boldBox = new ColorField(ColorLabels.getBoldLabel(), root);
        this.italicBox = new ColorField(ColorLabels.getItalicLabel(), root);
        this.underlineBox = new ColorField(ColorLabels.getUnderlineLabel(), root);
        this.selectionBox = new ColorField(ColorLabels.getSelectionLabel(), root);

        if (this.highlightEnabled) {
            this.caretBox = new ColorField(ColorLabels.getCaretLabel(), root);
        }

        this.errorBox = new ColorField(ColorLabels.getErrorLabel(), root);
        this.warningBox = new ColorField(ColorLabels.getWarningLabel(), root);
        this.addedBox = new ColorField(ColorLabels.getAddedLabel(), root);
        this.conflictBox = new ColorField(MergeLabels.getConflictLabel(), root);

        this.highlightCheck = new CheckBoxField("Highlight current line", root);
        this.textBox = new ColorField(ColorLabels.getCurrentLineLabel(), root);

        // A LinkedHashMap keeps StyleInfo.ALL order, which the placement loop below relies on to
        // lay the style fields out in that order.
        this.colorBoxes = new LinkedHashMap();
        for (StyleInfo kind : StyleInfo.ALL) {
            ColorField box = new ColorField(StyleLabels.getLabel(kind), root);
            this.colorBoxes.put(kind, box);
        }

        this.resetButton = ButtonFactory.create(new ResetDefaultsAction(this, MergeLabels.getResetLabel()), root);

        // The listener is added only once both the checkbox and the field it controls exist, and
        // updateHighlight then sets the starting enabled state.
        this.highlightCheck.addListener(new HighlightListener(this));

        updateHighlight();

        final ColumnSpec margins = new ColumnSpec();
        // The grid gets 7 column slots, with real columns at indices 0, 2, 4 and 6 and gaps
        // between, and 23 row slots, where even indices 0 to 20 hold content and 22 holds the
        // reset button. The place calls below take the row index first, then the column.
        GridBuilder builder = GridBuilder.create(root);

        builder.addColumn(0, margins);
        builder.addColumnGap();
        builder.addColumn(0, margins);
        builder.addColumnGap();
        builder.addColumn(0, margins);
        builder.addColumnGap();
        builder.addColumn(0, margins);
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addSectionGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addSectionGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addGap(com.miratra.q.gui.Metrics.getInstance().getGroupSpacing());

        builder.addRow();
        // Titles start at column 0 and span 1 row across all 7 column slots.
        builder.placeTitle(ColorLabels.getFirstGroupTitle(), 0, 0, 1, 7);
        builder.place(this.fontSizeBox.getControl(), 2, 0);
        builder.place(this.foregroundBox.getControl(), 2, 2);
        builder.place(this.backgroundBox.getControl(), 2, 4);
        builder.place(this.boldBox.getControl(), 2, 6);

        builder.placeTitle(ColorLabels.getSecondGroupTitle(), 4, 0, 1, 7);
        builder.place(this.italicBox.getControl(), 6, 0);
        builder.place(this.underlineBox.getControl(), 6, 2);
        builder.place(this.selectionBox.getControl(), 6, 4);
        // Without a caret field the slot at row 6, column 6 stays empty.
        if (this.caretBox != null) {
            builder.place(this.caretBox.getControl(), 6, 6);
        }

        builder.place(this.errorBox.getControl(), 8, 0);
        builder.place(this.warningBox.getControl(), 8, 2);
        builder.place(this.addedBox.getControl(), 8, 4);
        builder.place(this.conflictBox.getControl(), 8, 6);

        builder.place(this.highlightCheck, 10, 0);
        builder.place(this.textBox.getControl(), 10, 2);

        builder.placeTitle(StyleLabels.getTitle(), 12, 0, 1, 7);
        int i = 0;
        for (ColorField box : this.colorBoxes.values()) {
            // Four style fields per row, two row slots apart: the sixth field (i = 5) goes to row
            // 14 + 2 * 1 = 16 and column 2 * 1 = 2. Row 20 is the last content row, so at most 16
            // style kinds fit before the gap and button rows.
            builder.place(box.getControl(), 14 + 2 * (i / 4), 2 * (i % 4));
            i++;
        }

        // The reset button spans the full width of the last row.
        builder.placeStretched(this.resetButton, 22, 0, 1, 7, true, true, true, false);
    }

    /**
     * Only the checkbox and the reset button are registered with the binder; the colour fields are
     * not added.
     */
    public void attachTo(ControlGroup binder) {
        this.highlightCheck.addTo(binder);
        binder.add(this.resetButton);
    }

    /**
     * Called at creation, after each load and on every checkbox change.
     */
    final void updateHighlight() {
        this.textBox.setEnabled(this.highlightCheck.isSelected());
    }

    private final boolean highlightEnabled;
    private ColorField fontSizeBox;
    private ColorField foregroundBox;
    private ColorField backgroundBox;
    private ColorField boldBox;
    private ColorField italicBox;
    private ColorField underlineBox;
    private ColorField selectionBox;
    private ColorField errorBox;
    private ColorField warningBox;
    private ColorField addedBox;
    private ColorField conflictBox;
    private ColorField caretBox;
    private CheckBoxField highlightCheck;
    private ColorField textBox;
    private Map<StyleInfo, ColorField> colorBoxes;
    private Button resetButton;
}
