/*
 * Relays every resize of the watched control to the owner's layoutContent.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter {
  final CommitInfoView owner;

  ResizeAdapter(CommitInfoView owner) {
    this.owner = owner;
  }

  public void controlResized(ControlEvent controlEvent) {
    owner.layoutContent();
  }
}
