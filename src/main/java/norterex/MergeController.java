package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.jgit.diff.Edit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the left and right texts of a {@link ThreeWayModel}: fills its panes and splits their lines into
 * blocks that are the same on both sides and blocks that changed.
 */
public final class MergeController {
    final ThreeWayModel model;
    @NotNull
    private final DiffOptions options;

    public MergeController(@NotNull ThreeWayModel model, @NotNull DiffOptions options) {
        this.model = model;
        this.options = options;
    }

    public boolean isActive() {
        return !this.model.getLeftModel().isDisposed() && !this.model.getRightModel().isDisposed();
    }

    /** Shows the two texts (lines, a null text is missing) and their changes. */
    public void compare(@Nullable List<String> leftLines, @Nullable List<String> rightLines) {
        this.model.update(leftLines, rightLines, null);
        byte[] left = toBytes(leftLines);
        byte[] right = toBytes(rightLines);
        int leftLine = 0;
        int rightLine = 0;
        for (Edit edit : TextComparison.of(left, right, this.options).getEdits()) {
            addBlock(ChangeState.UNCHANGED, leftLine, edit.getBeginA(), rightLine, edit.getBeginB());
            addBlock(ChangeState.CHANGED, edit.getBeginA(), edit.getEndA(), edit.getBeginB(), edit.getEndB());
            leftLine = edit.getEndA();
            rightLine = edit.getEndB();
        }
        addBlock(ChangeState.UNCHANGED, leftLine, size(leftLines), rightLine, size(rightLines));
        this.model.getLeftModel().getPane().getTextWidget().redraw();
        this.model.getRightModel().getPane().getTextWidget().redraw();
    }

    private void addBlock(ChangeState state, int leftStart, int leftEnd, int rightStart, int rightEnd) {
        if ((leftStart == leftEnd) && (rightStart == rightEnd)) {
            return;
        }
        PaneNode left = new PaneNode(this.model.getLeftView(), state);
        PaneNode right = new PaneNode(this.model.getRightView(), state);
        MergedNode merged = new MergedNode(this.model.getMergedView(), state);
        left.setParent(merged);
        right.setParent(merged);
        merged.setSources(left, right);
        for (int i = leftStart; i < leftEnd; i++) {
            this.model.getLeftModel().getPane().getLine(i).setNode(left);
        }
        for (int i = rightStart; i < rightEnd; i++) {
            this.model.getRightModel().getPane().getLine(i).setNode(right);
        }
    }

    /** The lines of a side's text as its pane shows it. */
    @NotNull
    static List<String> getLines(@NotNull PaneDocument document) {
        StyledText text = document.getPane().getTextWidget();
        List<String> lines = new ArrayList<>(text.getLineCount());
        for (int i = 0; i < text.getLineCount(); i++) {
            lines.add(text.getLine(i));
        }
        return lines;
    }

    private static int size(@Nullable List<String> lines) {
        return (lines == null) ? 0 : lines.size();
    }

    private static byte[] toBytes(@Nullable List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size(lines); i++) {
            String line = lines.get(i);
            text.append(line.endsWith("\n") ? line : line + "\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
