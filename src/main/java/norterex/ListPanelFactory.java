/*
 * Control factory that builds the message area of a CommitInfoView: a grid composite whose single
 * text control fills all the space and is stored as the owner's messageText.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.q.gui.ControlFactory;

class ListPanelFactory implements ControlFactory {
  final CommitInfoView owner;

  ListPanelFactory(CommitInfoView owner) {
    this.owner = owner;
  }

  public Control buildListPanel(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final Composite composite = new Composite(parent, 0);
    final GridLayout layout = new GridLayout();
    // The side and bottom margins are set to 5 pixels.
    layout.marginWidth = 5;
    layout.marginBottom = 5;
    composite.setLayout(layout);

    owner.messageText = owner.createText(composite, true);
    // A null cursor gives the text control the default cursor.
    owner.messageText.setCursor(null);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    owner.messageText.setLayoutData(data);
    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return composite;
  }

  @Override
  public Object create(Object parent) {
    // Adapts the untyped factory interface; parent must be a Composite, or the cast throws.
    return buildListPanel((Composite)parent);
  }
}
