package norterex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The compare view of a file (Compare and Resolve of the project window's files): two versions side by side in
 * {@link DiffPane}s under {@link LabelPanel} titles, compared by a {@link MergeController} on a {@link ThreeWayModel},
 * their changed blocks marked by a {@link ChangeHighlighter} and ruled by a {@link ChangeColorizer}.
 * On a file left in conflict by a merge (a {@link ChangesSession} on its two sides) the merged file shows between the
 * sides, its conflict markers (found by the session's matcher) coloured: Take Left / Take Right put that side's lines
 * in place of each conflict, Save writes the file and asks to mark it resolved (the session's {@link ResolveHandler}).
 */
final class CompareFrame extends AbstractFrame implements ProgressMonitor {

    @NotNull
    private final ColorSettings colors;
    @NotNull
    private final StyleColors styles;
    @NotNull
    private final DiffColors changes;
    @NotNull
    private final DiffOptions options;
    @NotNull
    private final String leftTitle;
    @NotNull
    private final String rightTitle;
    @NotNull
    private final List<String> leftLines;
    @NotNull
    private final List<String> rightLines;
    @Nullable
    private ChangesSession session;
    private RequestInfo file;
    private OperationQueue queue;
    private TextCodec codec;
    private List<String> mergedLines;
    private String lineEnd = "\n";
    private boolean finalLineEnd;
    private ThreeWayModel model;
    private MergeController controller;
    private MergedNode mergedBlock;

    private CompareFrame(@NotNull Shell parent, @NotNull ColorSettings colors, @NotNull StyleColors styles, @NotNull DiffOptions options,
                         @NotNull String title, @NotNull String leftTitle, @NotNull String leftText, @NotNull String rightTitle, @NotNull String rightText) {
        super(parent);
        this.colors = colors;
        this.styles = styles;
        this.options = options;
        this.changes = () -> new LineHighlight(colors.getAddedColor());
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.leftLines = lines(leftText);
        this.rightLines = lines(rightText);
        setTitle(title);
    }

    /** The view comparing two texts of a file: {@code left} (e.g. the parent revision's) and {@code right}. */
    @NotNull
    static CompareFrame compare(@NotNull Shell parent, @NotNull ColorSettings colors, @NotNull StyleColors styles, @NotNull DiffOptions options,
                                @NotNull String path, @NotNull String leftTitle, @NotNull String left, @NotNull String rightTitle,
                                @NotNull String right) {
        return new CompareFrame(parent, colors, styles, options, "Compare " + path, leftTitle, left, rightTitle, right);
    }

    /**
     * The view resolving a file left in conflict by a merge: its two sides, the merged file between them.
     *
     * @param queue runs the job that marks the file resolved
     */
    @NotNull
    static CompareFrame resolve(@NotNull Shell parent, @NotNull ColorSettings colors, @NotNull StyleColors styles, @NotNull DiffOptions options,
                                @NotNull RequestInfo file, @NotNull MergeSide sides, @NotNull OperationQueue queue,
                                @NotNull CodecProvider codecs) throws IOException {
        ChangesSession session = new ChangesSession(sides, UNUSED, UNUSED, UNUSED, ChangeBroker.NONE, UNUSED, codecs, options, UNUSED, UNUSED,
                                                    UNUSED);
        CompareFrame frame = new CompareFrame(parent, colors, styles, session.options, "Resolve " + file.getFilePath().getPath(), session.leftTitle,
                                              read(session.leftContent.getCodec(), session.leftContent.getContent()), session.rightTitle,
                                              read(session.rightContent.getCodec(), session.rightContent.getContent()));
        frame.session = session;
        frame.file = file;
        frame.queue = queue;
        RepoFile repoFile = new RepoFile(file.getRepoHandle(), file.getFilePath());
        frame.codec = codecs.getCodec(repoFile, true);
        String merged = read(codecs.getCodec(repoFile, false), LocalFileSource.of(file.getRepoHandle().toFile(file.getFilePath())));
        frame.mergedLines = lines(merged);
        frame.lineEnd = merged.contains("\r\n") ? "\r\n" : "\n";
        frame.finalLineEnd = merged.endsWith("\n");
        return frame;
    }

    @NotNull
    @Override
    protected Composite createContentArea(@NotNull Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout());
        if (session != null) {
            Composite buttons = new Composite(area, SWT.NONE);
            buttons.setLayout(new RowLayout());
            addButton(buttons, "Take &Left", () -> showMerged(takeSide(true)));
            addButton(buttons, "Take &Right", () -> showMerged(takeSide(false)));
            addButton(buttons, "&Save", this::save);
        }
        LabelPanel labels = new LabelPanel(area, PaneLayout.DEFAULT, false, UNUSED, UNUSED, changes, new MergeSettingsHolder());
        labels.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        labels.setLeftText(leftTitle);
        labels.setRightText(rightTitle);
        labels.setCenterText(session != null ? "Merged: " + file.getFilePath().getPath() : "");
        Composite panes = new Composite(area, SWT.NONE);
        panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        panes.setLayout(new GridLayout(3, true));
        ChangeColorizer colorizer = new ChangeColorizer(colors, changes, session != null ? session.markers : null);
        DiffPane left = createPane(panes, colorizer);
        DiffPane middle = createPane(panes, colorizer);
        DiffPane right = createPane(panes, colorizer);
        left.getTextWidget().setEditable(false);
        right.getTextWidget().setEditable(false);
        if (session == null) {
            // two sides only: no merged column
            hide(labels, labels.getChildren()[1]);
            hide(panes, middle);
        }
        colorizer.setSides(left, right);
        model = new ThreeWayModel(left, right, middle);
        controller = new MergeController(model, options);
        ChangeHighlighter highlighter = new ChangeHighlighter(left, right, UNUSED, changes);
        controller.compare(leftLines, rightLines);
        if (session != null) {
            mergedBlock = new MergedNode(model.getMergedView(), ChangeState.UNCHANGED);
            showMerged(mergedLines);
        }
        PaneNode firstChange = firstChange();
        if (firstChange != null) {
            highlighter.mark(firstChange, firstChange.getParent().getSource(false), false);
        }
        return area;
    }

    @NotNull
    private DiffPane createPane(@NotNull Composite parent, @NotNull ChangeColorizer colorizer) {
        DiffPane pane = new DiffPane(parent, colorizer, UNUSED, UNUSED, colors, style -> new Color(styles.getColor(style).toRgb())) {
        };
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return pane;
    }

    /** The first changed block of the left side, if any. */
    @Nullable
    private PaneNode firstChange() {
        for (ChangeNode node = model.getLeftView().get(0); node != null; node = node.getNext()) {
            if (node.getState().isChange() && node instanceof PaneNode) {
                return (PaneNode) node;
            }
        }
        return null;
    }

    /** Shows the lines in the merged pane. */
    private void showMerged(@NotNull List<String> lines) {
        DiffPane pane = model.getMergedModel().getPane();
        List<LineEntry> entries = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i++) {
            entries.add(new LineEntry(mergedBlock));
        }
        pane.setLines(lines.isEmpty() ? List.of("") : lines, entries, null);
        pane.setContentAvailable(true);
    }

    /** The merged file with each conflict replaced by the lines of its left (local) or right (other) side. */
    @NotNull
    private List<String> takeSide(boolean left) {
        MarkerMatcher markers = session.markers;
        List<String> result = new ArrayList<>();
        int part = 0; // 0 outside a conflict, 1 its left side, 2 its right side
        for (String line : mergedLines) {
            if (part == 0 && markers.isStart(line)) {
                part = 1;
            } else if (part == 1 && markers.isSeparator(line)) {
                part = 2;
            } else if (part != 0 && markers.isEnd(line)) {
                part = 0;
            } else if (part == 0 || (part == 1) == left) {
                result.add(line);
            }
        }
        return result;
    }

    /** Writes the merged pane's text to the file, then asks to mark the file resolved and closes the view. */
    private void save() {
        DiffLoader loader = new DiffLoader(controller, model.getMergedModel());
        loader.run();
        if (loader.rows == null) {
            return;
        }
        StringBuilder text = new StringBuilder(String.join(lineEnd, loader.rows));
        if (finalLineEnd) {
            text.append(lineEnd);
        }
        try (Writer writer = codec.openWriter(new FileOutputStream(file.getRepoHandle().toFile(file.getFilePath())))) {
            writer.write(text.toString());
        } catch (IOException e) {
            MessageDialogs.showError("Save", "Writing " + file.getFilePath().getPath() + " failed: " + e.getMessage(), null, false, this);
            return;
        }
        session.createView(file, queue).askResolve(true, () -> getShell().close(), this);
    }

    private static void addButton(@NotNull Composite parent, @NotNull String text, @NotNull Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, event -> action.run());
    }

    /** Leaves the control out of its parent's grid, which loses a column. */
    private static void hide(@NotNull Composite parent, @NotNull Control control) {
        ((GridData) control.getLayoutData()).exclude = true;
        control.setVisible(false);
        ((GridLayout) parent.getLayout()).numColumns--;
    }

    /** The text of the content (none for no content). */
    @NotNull
    private static String read(@NotNull TextCodec codec, @Nullable ContentSource content) throws IOException {
        StringWriter text = new StringWriter();
        if (content != null) {
            try (Reader reader = codec.openReader(content)) {
                reader.transferTo(text);
            }
        }
        return text.toString();
    }

    /** The lines of the text, without their line ends. */
    @NotNull
    private static List<String> lines(@NotNull String text) {
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\r?\n", -1)));
        if (lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    /** What the panes and the session are given that none of their members is called on yet. */
    private static final Unused UNUSED = new Unused();

    private static final class Unused implements ViewCustomizer, CompareContext, ScrollAdjuster, PaneCustomizer, HighlightModel, DiffSession,
                                                 RepoContext, RichContents, DeletedFiles, DiffPreferences, DiffContext, Notifier {
    }
}
