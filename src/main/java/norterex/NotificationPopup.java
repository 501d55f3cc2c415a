/*
 * SWT popup that shows one notice at a time from a list, placed above an anchor control in the
 * owner window, with arrows and the mouse wheel to step through the list. The constructor builds a
 * trimless, semi-transparent child shell of the anchor's shell and wires paint, reposition, wheel
 * and dispose listeners before showing the first notice. setNotifications replaces the list and
 * disposes the shell when the list is empty. show sorts the list, picks the current notice and
 * rebuilds the single row of widgets; sizeToContent and setPopupBounds then place the shell.
 * Switching away from a notice suppresses it in the manager's state, and disposing the shell marks
 * all listed notices read.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.GuiContext;
import com.miratra.q.gui.SwtUtils;
import com.miratra.q.gui.TextStyler;
import com.miratra.q.gui.Widgets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The notification popup.
 */
final class NotificationPopup {
  /**
   * Also read by the listener classes to reach the notification state.
   */
  final NotificationManager manager;
  private final Control anchor;

  final Shell shell;
  /**
   * Starts empty so the first setNotifications sees a size change; each update replaces it with a
   * copy, and PopupEventListener reads it on dispose.
   */
  List notifications = Collections.EMPTY_LIST;
  /**
   * Notice on display; null until the first show.
   */
  private Notice current;

  public NotificationPopup(@NotNull List notices, @NotNull NotificationManager manager, @NotNull Control anchor) {
    if (notices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    if (manager == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    }
    if (anchor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
    }
    Assert.isTrue(notices.size() > 0);

    this.manager = manager;
    this.anchor = anchor;

    Shell anchorShell = anchor.getShell();

    shell = new Shell(anchorShell, SWT.NO_TRIM);
    shell.addListener(SWT.Paint, new PopupPaintListener(this));
    // Starting alpha is 192 of 255; show raises it to 240 for unread notices.
    setPopupAlpha(192);

    FillLayout shellLayout = new FillLayout();
    shellLayout.marginHeight = 10;
    shellLayout.marginWidth = 10;
    shell.setLayout(shellLayout);

    PopupRefreshListener refreshListener = new PopupRefreshListener(this);
    // Following restores, moves and resizes of the owner window keeps the popup placed above the
    // anchor.
    anchorShell.addListener(SWT.Deiconify, refreshListener);
    anchorShell.addListener(SWT.Move, refreshListener);
    anchorShell.addListener(SWT.Resize, refreshListener);

    PopupEventListener eventListener = new PopupEventListener(this, anchorShell, refreshListener, manager);
    shell.addListener(SWT.MouseWheel, eventListener);
    shell.addListener(SWT.Dispose, eventListener);
    shell.setData("MouseWheel", eventListener);

    setNotifications(notices);

    // Drops to the bottom of the z-order, then rises to just above the owner window.
    shell.moveBelow(null);
    shell.moveAbove(anchorShell);
    shell.setVisible(true);
  }

  public void setNotifications(@NotNull List notices) {
    if (notices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    // An empty list closes the popup instead of showing nothing.
    if (notices.isEmpty()) {
      shell.dispose();
      return;
    }
    if (shell.isDisposed()) return;

    // When the count changes, the current notice is passed back as preferred, which makes show
    // rebuild the row even if it is still listed. With an unchanged count null is passed, and the
    // row is rebuilt only if the current notice has left the list.
    boolean needsUpdate = notifications.size() != notices.size();
    notifications = new ArrayList(notices);
    show(needsUpdate ? current : null);
  }

  public boolean isDisposed() {
    return shell.isDisposed();
  }

  /**
   * Positive direction shows the next notice, negative the previous; at either end or with zero
   * nothing happens. E.g. at index 0 of 3, direction 1 shows index 1; if current is not listed,
   * index is -1 and direction 1 shows index 0.
   */
  void navigate(int direction) {
    int currentIndex = notifications.indexOf(current);
    if (currentIndex < notifications.size() - 1 && direction > 0) {
      show((Notice)notifications.get(currentIndex + 1));
    }
    else if (currentIndex > 0 && direction < 0) {
      show((Notice)notifications.get(currentIndex - 1));
    }
  }

  private void setPopupAlpha(int alpha) {
    // When alpha is unsupported the shell stays opaque.
    if (Platform.isAlphaUnsupported()) return;
    shell.setAlpha(alpha);
  }

  private void show(final Notice preferredOne) {
    NotificationState state = manager.getState();
    // The list is re-sorted on every call, before the current notice is chosen.
    Collections.sort(notifications, new MessageComparator(this, state));

    // If switching to a new notification, suppress the old one and make the new one current
    if (preferredOne != null) {
      // The notice being left is suppressed in the state before the preferred one takes over.
      if (current != null) {
        state.suppress(current);
      }
      current = preferredOne;
    }
    // If the current notice has not changed, do nothing
    // (order or number may have been changed because notifications were added or removed)
    if (current == null || !notifications.contains(current)) {
      // Falls back to the first notice after sorting when nothing is current or the current one
      // was removed.
      current = (Notice)notifications.get(0);
    }
    else if (preferredOne == null) {
      return;
    }

    // Update currently displayed notifications in an optimized manner
    shell.getParent().setRedraw(false);
    shell.setRedraw(false);
    // Redraw is off on both the shell and its parent so disposing and rebuilding the row does not
    // flicker; the finally block turns it back on even if building fails.
    try {
      // Remove the previously displayed row
      Control[] children = shell.getChildren();
      // The shell holds at most one child, the panel built by createRow.
      if (children.length == 1) {
        children[0].dispose();
      }

      createRow(current, shell);

      // Unread notices get a more opaque shell (240) than read ones (192).
      setPopupAlpha(state.isRead(current) ? 192 : 240);

      // Adjust popup size
      shell.layout();
      sizeToContent();
    }
    finally {
      // Finally turn on redraw again
      shell.setRedraw(true);
      shell.getParent().setRedraw(true);
    }
  }

  /**
   * Width is the natural width capped at 300 pixels, with text rewrapped at that width, but never
   * narrower than SwtUtils.preferredSize. E.g. a natural width of 450 becomes 300 and taller; if
   * the preferred width is 320, 320 wins.
   */
  private void sizeToContent() {
    int minWidth = SwtUtils.preferredSize(shell).x;
    Point sizeWrapped = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    Point size = sizeWrapped;
    if (sizeWrapped.x > 300) {
      size = shell.computeSize(300, SWT.DEFAULT);
    }

    size.x = Math.max(size.x, minWidth);
    setPopupBounds(size);
  }

  /**
   * Repositions at the current size without recomputing it; skipped once the shell is gone, since
   * refresh callbacks can still arrive.
   */
  final void relayout() {
    if (shell.isDisposed()) return;
    setPopupBounds(shell.getSize());
  }

  private void setPopupBounds(@NotNull Point size) {
    if (size == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    Shell anchorShell = anchor.getShell();
    Rectangle shellBounds = anchorShell.getBounds();
    Rectangle clientArea = anchorShell.getClientArea();
    Rectangle anchorBounds = anchor.getDisplay().map(anchor.getParent(), null, anchor.getBounds());

    // The right edge sits at the owner shell's x plus the average of its outer and client widths,
    // and the bottom edge at the anchor's top in display coordinates. E.g. shell x 100, widths 800
    // and 780, popup 300x80, anchor top 600 gives bounds (590, 520, 300, 80).
    shell.setBounds(shellBounds.x + (shellBounds.width + clientArea.width) / 2 - size.x, anchorBounds.y - size.y, size.x, size.y);
  }

  /**
   * Builds the panel for one notice: severity icon, previous and next arrows, a header with a
   * position counter, a close icon and the styled detail text. The details are filled into a
   * TextStyler first because both the body text and its style ranges come from it.
   */
  private Control createRow(@NotNull final Notice h, @NotNull Composite parent) {
    if (h == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    }
    final TextStyler styler = new TextStyler();
    h.fillDetails(styler);

    Composite myShell = Widgets.createPanel(parent);
    final Label icon = new Label(myShell, SWT.NONE);
    icon.setImage(severityIcon(h));

    Button previousButton = new Button(myShell, SWT.ARROW | SWT.LEFT | SWT.FLAT);
    Button nextButton = new Button(myShell, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
    ChangeButtonListener spl = new ChangeButtonListener(this, previousButton, nextButton);
    previousButton.addListener(SWT.Selection, spl);
    nextButton.addListener(SWT.Selection, spl);

    // Arrow state comes from the notice's index in the sorted list; with nothing on either side
    // both arrows are hidden rather than disabled.
    int currentIndex = notifications.indexOf(h);
    boolean hasPrevious = currentIndex > 0;
    boolean hasMore = currentIndex >= 0 && currentIndex < notifications.size() - 1;
    if (hasPrevious || hasMore) {
      previousButton.setEnabled(hasPrevious);
      nextButton.setEnabled(hasMore);
    }
    else {
      previousButton.setVisible(false);
      nextButton.setVisible(false);
    }

    GridHelper gridBuilder = new GridHelper(myShell);
    gridBuilder.newRow();
    gridBuilder.skipColumn();
    gridBuilder.newRow();
    gridBuilder.place(icon, gridBuilder.nextIndex(), 0, 1, 3, false, false, false, false);
    gridBuilder.endRow();
    int column = gridBuilder.nextIndex();
    gridBuilder.place(previousButton, column, 0);
    gridBuilder.place(nextButton, column, 2);

    String messageText = h.getMessage();
    if (notifications.size() > 1) {
      // Adds a one-based counter when more than one notice is listed, e.g. index 1 of 3 gives
      // "2/3: " before the message.
      messageText = (currentIndex + 1) + "/" + notifications.size() + ": " + messageText;
    }
    // A one-element array lets createTextBlock report the widest single word back; header and body
    // share it, so the column fits the widest word of either.
    int[] textWidth = new int[1];
    Control headerText = createMeasuredText(messageText, textWidth, myShell);

    Control closeText = createCloseLabel(current, myShell);
    // The close icon is always created but hidden for notices that cannot be dismissed.
    closeText.setVisible(h.isDismissable());

    Control messageControl = createMessageText(h, styler, textWidth, myShell);

    GridHelper contentBuilder = GridHelper.forComposite(myShell);
    contentBuilder.newRow();
    contentBuilder.spacer();
    contentBuilder.setWidth(textWidth[0]);
    contentBuilder.spacer();

    contentBuilder.newRow();
    int index = contentBuilder.nextIndex();
    contentBuilder.place(headerText, index, 2);
    contentBuilder.place(closeText, index, 4, true, true, false, true);
    contentBuilder.endRow();

    contentBuilder.place(messageControl, contentBuilder.nextIndex(), 2, 1, 3);
    contentBuilder.endGroup();
    contentBuilder.place(gridBuilder, index, 0, contentBuilder.columnCount() - index + 1, 1, true, true, false, false);

    if (myShell == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return myShell;
  }

  private Image severityIcon(Notice h) {
    switch (h.getSeverity()) {
      case ERROR:
        return Icons.error();
      case WARNING:
        return Icons.warning();
      default:
      case INFO:
        return Icons.info();
    }
  }

  private Control createCloseLabel(Notice h, Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setImage(Icons.close());
    label.addMouseListener(new MessageCloseListener(this, h));
    label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    return label;
  }

  /**
   * Measures in two passes: first with every space turned into a line break to find the widest
   * word, then with the real text to size the block.
   */
  private StyledText createTextBlock(String text, TextStyler styler, Font font, int[] maxWidth, Composite parent) {
    Composite myShell = Widgets.createPanel(parent);
    myShell.setBackground(parent.getBackground());
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    myShell.setLayout(layout);

    StyledText styledText = new StyledText(myShell, SWT.READ_ONLY | SWT.WRAP);
    styledText.setCaret(null);
    styledText.setBackground(parent.getBackground());
    styledText.setFont(font);
    StyleRange[] ranges = styler != null ? styler.styleRangesFor(styledText) : null;

    // Set the text with line breaks instead of spaces first to measure the widest word
    styledText.setText(text.replace(' ', '\n'));
    if (ranges != null) {
      styledText.setStyleRanges(ranges);
    }
    Point size = SwtUtils.preferredSize(styledText);
    // Keeps the largest width across calls; e.g. a header widest word of 60 and a body widest word
    // of 90 leave 90.
    maxWidth[0] = Math.max(size.x, maxWidth[0]);

    // Add styled text
    styledText.setText(text);
    // Ranges are applied again because setText replaced the content and its styles.
    if (ranges != null) {
      styledText.setStyleRanges(ranges);
      styler.finish(styledText);
    }

    size = SwtUtils.preferredSize(styledText);

    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Caps the text at 400 pixels for this layout pass, then resets the hint to -1 (SWT.DEFAULT)
    // afterwards so later layouts are not held to it.
    layoutData.widthHint = Math.min(size.x, 400);
    styledText.setLayoutData(layoutData);

    SwtUtils.refreshLayout(myShell);
    layoutData.widthHint = -1;
    return styledText;
  }

  /**
   * Returns the wrapping panel, not the StyledText, so the caller places the whole block.
   */
  private Control createMeasuredText(String header, int[] maxWidth, Composite parent) {
    Control control = createTextBlock(header, null, GuiContext.fonts().headerFont(), maxWidth, parent);
    return control.getParent();
  }

  private Control createMessageText(Notice h, TextStyler styler, int[] maxWidth, Composite parent) {
    // The body is the styler's text; the message itself is already shown in the header.
    String text = styler.getText();

    StyledText styledText = createTextBlock(text, styler, GuiContext.fonts().bodyFont(), maxWidth, parent);
    LinkClickListener listener = new LinkClickListener(this, styledText, h);
    styledText.addListener(SWT.FocusOut, listener);
    styledText.addListener(SWT.MouseUp, listener);

    return styledText.getParent();
  }
}
