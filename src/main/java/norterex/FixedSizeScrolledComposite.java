package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class FixedSizeScrolledComposite extends ScrolledComposite {
  final CommitInfoView owner;

  FixedSizeScrolledComposite(CommitInfoView owner, Composite composite, int style) {
    super(composite, style);
    this.owner = owner;
  }

  /**
   * Hints that are given are returned unchanged, so computeSize(SWT.DEFAULT, 50) gives 200×50;
   * changed is ignored.
   */
  public Point computeSize(int wHint, int hHint, boolean changed) {
    // Reports a fixed default size instead of measuring the content when no hint is given.
    wHint = wHint == SWT.DEFAULT ? 200 : wHint;
    hHint = hHint == SWT.DEFAULT ? 100 : hHint;
    return new Point(wHint, hHint);
  }
}
