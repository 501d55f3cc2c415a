/*
 * Control factory that builds the header of a CommitInfoView: a two-column grid with the owner's
 * icon on the left and its header text, stored as headerText, on the right.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.q.gui.ControlFactory;

class TextPanelFactory implements ControlFactory {
  final CommitInfoView owner;

  TextPanelFactory(CommitInfoView owner) {
    this.owner = owner;
  }

  public Control buildPanel(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final Composite composite = new Composite(parent, SWT.NONE);
    // Two columns of unequal width; only the top and side margins are nonzero.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginTop = 5;
    layout.marginBottom = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 5;
    composite.setLayout(layout);

    // The icon fills its cell vertically but does not grab extra width.
    owner.createIcon(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
    owner.headerText = owner.createText(composite, true);
    owner.headerText.setLineSpacing(3);
    owner.headerText.setCursor(null);
    // The header text grabs extra width but not extra height, so the panel keeps the height of its
    // content.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.verticalIndent = 0;
    owner.headerText.setLayoutData(data);
    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return composite;
  }

  @Override
  public Object create(Object parent) {
    // Parent must be a Composite, or the cast throws.
    return buildPanel((Composite)parent);
  }
}
