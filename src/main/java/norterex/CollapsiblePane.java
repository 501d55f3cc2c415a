/*
 * Builds a collapsible block inside its own child composite, in two rows. The top row is an
 * 8-pixel grip strip beside a control from the subclass; the bottom row is an 8-pixel holder
 * beside an inner area holding a content pane and a control area. Subclasses construct it and then
 * call buildLayout once, which calls the three create methods and adds the painters; the accessors
 * and setters use the widgets buildLayout creates, so they need it to have run. Expanding or
 * collapsing reorders the grip strip and holder against their neighbours, which moves them between
 * the first and second grid columns, and then relayouts.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.SwtUtils;

/**
 * Block of content that can be collapsed / expanded.
 */

abstract class CollapsiblePane {

    /**
     * Created in the constructor as a child of the caller's composite; buildLayout creates both
     * rows inside it.
     */
    private final Composite container;
    /**
     * Read directly by BorderPainter and TopLinePainter for the border color.
     */
    final ColorPalette palette;

    private Composite topPane;
    private Composite gripStrip;
    private Control topControl;

    private Composite bottomPane;
    private ControlHolder bottomHolder;
    private Composite bottomInner;
    private ContentPane bottomContent;

    /**
     * Starts true, which matches the child order buildLayout creates, where the grip strip and
     * holder come first.
     */
    private boolean expanded;

    protected abstract Control createTopControl(@NotNull Composite parent);

    protected abstract Control createBottomControl(@NotNull Composite parent);

    protected abstract ContentPane createBottomContent(@NotNull Composite parent, @NotNull ColorPalette palette);

    protected CollapsiblePane(@NotNull Composite container, @NotNull ColorPalette palette) {
        this.expanded = true;
        this.container = new Composite(container, SWT.NONE);
        this.palette = palette;
    }

    /**
     * Null means no fixed state; the value decides which borders buildLayout sets up and what
     * BorderPainter draws, and refreshContent reads it again for the content state.
     */
    protected Boolean getInitialState() {
        return null;
    }

    protected boolean isAutoCollapsible() {
        return true;
    }

    protected boolean isExpandedByDefault() {
        return true;
    }

    public final boolean isTopVisible() {
        return topPane.isVisible();
    }

    public final boolean isBottomVisible() {
        return bottomHolder.isVisible();
    }

    /**
     * Reordering siblings changes the order GridLayout places them in: when expanded the grip
     * strip and holder take the left column, and when collapsed the right. The layout calls show
     * the move. Before buildLayout the fields are null and this throws NullPointerException.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            gripStrip.moveAbove(topControl);
            bottomHolder.moveAbove(bottomInner);
        } else {
            gripStrip.moveBelow(topControl);
            bottomHolder.moveBelow(bottomInner);
        }
        topPane.layout();
        bottomPane.layout();
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Hiding the content also excludes it from the grid and drops the inner area to one column, so
     * the control area takes the full width instead of leaving an empty column; the content state
     * is refreshed before the relayout.
     */
    public void setContentVisible(boolean contentVisible) {
        bottomContent.setVisible(contentVisible);
        CollapsiblePane.setExcluded(bottomContent, !contentVisible);
        CollapsiblePane.setNumColumns(bottomInner, contentVisible ? 2 : 1);
        refreshContent();
        bottomInner.layout();
    }

    public final boolean isContentVisible() {
        return bottomContent.isVisible();
    }

    /**
     * Throws IllegalStateException until buildLayout has created the holder.
     */
    public final @NotNull ControlHolder getBottomHolder() {
        @NotNull ControlHolder holder = bottomHolder;
        if (holder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return holder;
    }

    public final @NotNull ContentPane getBottomContent() {
        @NotNull ContentPane content = bottomContent;
        if (content == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return content;
    }

    /**
     * Relayouts only when the hint changes, so a repeated call with the same width skips the
     * layout pass.
     */
    protected final void setContentWidthHint(int widthHint) {
        GridData gridData = (GridData) bottomContent.getLayoutData();
        if (gridData.widthHint != widthHint) {
            gridData.widthHint = widthHint;
            bottomInner.layout();
        }
    }

    protected final void setBottomHeightHint(int heightHint) {
        GridData gridData = (GridData) bottomHolder.getLayoutData();
        if (gridData.heightHint == heightHint) {
            return;
        }
        gridData.heightHint = heightHint;
        bottomPane.layout();
    }

    /**
     * Stores one pixel more than requested: a request of 40 stores 41, and a later request of 40
     * compares against 41 and skips the layout pass.
     */
    protected final void setContentHeightHint(int contentHeightHint) {
        GridData gridData = (GridData) bottomContent.getLayoutData();
        int heightHint = contentHeightHint + 1;
        if (gridData.heightHint == heightHint) {
            return;
        }
        gridData.heightHint = heightHint;
        bottomInner.layout();
    }

    public final int getHorizontalGap() {
        return 5;
    }

    public final int getTopControlHeight() {
        return topControl.getSize().y;
    }

    public final int getSashWidth() {
        return 9;
    }

    /**
     * A second call would add another pair of rows to the container, because every widget here is
     * created anew.
     */
    protected final void buildLayout() {
        container.setLayout(createLayout(1, false, 0, 5));
        topPane = new Composite(container, SWT.NONE);
        gripStrip = new Composite(topPane, SWT.NONE);
        topControl = createTopControl(topPane);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        boolean drawBottomLine = true;
        // A null top control is replaced by an empty placeholder, so the layout and grip-strip
        // code below always has a control, and the whole top row is hidden and excluded from the
        // container's grid.
        boolean hasTopControl = topControl != null;
        if (topControl == null) {
            topControl = new Composite(topPane, SWT.NONE);
            gridData.exclude = true;
            topPane.setVisible(false);
        }
        topPane.setLayoutData(gridData);
        topPane.setLayout(createLayout(2, false, 0, 1));
        GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The top control's preferred height becomes its height hint and is copied to the grip
        // strip, so both cells match.
        gridData2.heightHint = SwtUtils.getPreferredSize(topControl).y;
        topControl.setLayoutData(gridData2);
        GridData gridData3 = new GridData(SWT.FILL, SWT.FILL, false, true);
        gridData3.widthHint = 8;
        gridData3.heightHint = gridData2.heightHint;
        gripStrip.setLayoutData(gridData3);
        Boolean initialState = getInitialState();
        // A line is drawn above the bottom area when a real top control exists, or when there is
        // no initial state and the pane may auto-collapse; with no top control, a null state and
        // isAutoCollapsible true, the line is still drawn.
        boolean drawTopLine = hasTopControl || (initialState == null && isAutoCollapsible());
        // Without a top control, the bottom edge is dropped when an initial state is given or the
        // pane is not expanded by default.
        if (!hasTopControl && (initialState != null || !isExpandedByDefault())) {
            drawBottomLine = false;
        }
        // This one-pixel top margin on the inner area keeps its children below the line
        // TopLinePainter draws at y 0.
        int marginTop = drawTopLine ? 1 : 0;
        bottomPane = new Composite(container, SWT.NONE);
        // The holder is created before the inner area, so it starts in the first column, in line
        // with expanded being true.
        bottomHolder = new ControlHolder(bottomPane);
        bottomInner = new Composite(bottomPane, SWT.NONE);
        bottomContent = createBottomContent(bottomInner, palette);
        Composite controlArea = new Composite(bottomInner, SWT.NONE);
        // Left and right margins of one pixel keep the control clear of the side lines
        // BorderPainter draws at x 0 and at width minus 1; the bottom margin equals marginTop.
        controlArea.setLayout(createMarginLayout(1, false, 0, marginTop, 1, 1, 0));
        GridData gridData4 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData4.heightHint = 100;
        gridData4.widthHint = 200;
        // The subclass control fills the control area with a size hint of 200 by 100 pixels.
        createBottomControl(controlArea).setLayoutData(gridData4);
        bottomPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        bottomPane.setLayout(createLayout(2, false, 0, 1));
        // The holder is aligned to the top and is 8 pixels wide, the same width as the grip strip.
        GridData gridData5 = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
        gridData5.widthHint = 8;
        bottomHolder.setLayoutData(gridData5);
        bottomInner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        bottomInner.setLayout(createMarginLayout(2, false, marginTop, 0, 0, 0, 0));
        bottomContent.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
        controlArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        if (drawTopLine) {
            bottomInner.addListener(SWT.Paint, new TopLinePainter(this));
        }
        // BorderPainter keeps the initial state read above, while refreshContent calls
        // getInitialState again each time.
        controlArea.addListener(SWT.Paint, new BorderPainter(this, initialState, drawBottomLine));
    }

    public final Control getContainer() {
        return container;
    }

    protected final void updateContainer() {
        container.update();
    }

    public final Display getDisplay() {
        return container.getDisplay();
    }

    public final boolean isContainerVisible() {
        return container.isVisible();
    }

    public final boolean isContainerDisposed() {
        return container.isDisposed();
    }

    public final Point getContainerSize() {
        return container.getSize();
    }

    /**
     * Null is rejected with IllegalArgumentException before the size is passed on.
     */
    public final void setContainerSize(@NotNull Point size) {
        if (size == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        SwtUtils.setSize(container, size);
    }

    public final boolean isContainerEnabled() {
        return container.isEnabled();
    }

    /**
     * The content gets true when there is no initial state, when the holder is visible or when the
     * state is true; only a false state with a hidden holder gives false.
     */
    private void refreshContent() {
        Boolean initialState = getInitialState();
        bottomContent.updateState(initialState == null || isBottomVisible() || initialState.booleanValue(), true);
    }

    /**
     * Draws a vertical line on the painted widget at x 0 or else at its last column, so a widget
     * 200 wide gets x 199; the line runs from y -1 down to the height.
     */
    static void drawVerticalLine(@NotNull Event event, boolean atStart) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Control control = (Control) event.widget;
        Point point = control.getSize();
        int i = atStart ? 0 : point.x - 1;
        event.gc.drawLine(i, -1, i, point.y);
    }

    /**
     * Draws a horizontal line across the painted widget at y 0 or at its last row, so a widget 30
     * high gets y 29.
     */
    static void drawHorizontalLine(@NotNull Event event, boolean atTop) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Control control = (Control) event.widget;
        Point point = control.getSize();
        int i = atTop ? 0 : point.y - 1;
        event.gc.drawLine(0, i, point.x, i);
    }

    /**
     * The control must carry GridData, or the cast throws ClassCastException.
     */
    private static void setExcluded(Control control, boolean excluded) {
        ((GridData) control.getLayoutData()).exclude = excluded;
    }

    /**
     * The composite must use a GridLayout, or the cast throws ClassCastException.
     */
    private static void setNumColumns(Composite container, int numColumns) {
        ((GridLayout) container.getLayout()).numColumns = numColumns;
    }

    /**
     * One value sets both margins and another both spacings; createLayout(2, false, 0, 1) gives
     * two columns, no margin and one-pixel spacing.
     */
    private static @NotNull GridLayout createLayout(int numColumns, boolean makeColumnsEqualWidth, int marginHeight, int gap) {
        GridLayout gridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
        gridLayout.marginHeight = marginHeight;
        gridLayout.marginWidth = marginHeight;
        gridLayout.verticalSpacing = gap;
        gridLayout.horizontalSpacing = gap;
        GridLayout result = gridLayout;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * The uniform margins are zeroed so that only the four per-side margins apply.
     */
    private static @NotNull GridLayout createMarginLayout(int numColumns, boolean makeColumnsEqualWidth, int marginTop, int marginBottom, int marginLeft, int marginRight, int gap) {
        GridLayout gridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginTop = marginTop;
        gridLayout.marginBottom = marginBottom;
        gridLayout.marginLeft = marginLeft;
        gridLayout.marginRight = marginRight;
        gridLayout.verticalSpacing = gap;
        gridLayout.horizontalSpacing = gap;
        GridLayout result = gridLayout;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }
}
