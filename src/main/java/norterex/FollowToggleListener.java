/*
 * Passes the on and off events of the frame's toggle action to followState, asserting the UI
 * thread.
 */
package norterex;

import com.miratra.q.gui.GuiServices;

class FollowToggleListener implements ToggleListener {
  final AnnotateFrame owner;

  FollowToggleListener(AnnotateFrame owner) {
    this.owner = owner;
  }

  @Override
  public void toggledOn() {
    GuiServices.assertUiThread();
    // Events arriving after the frame is disposed are dropped.
    if (owner.isDisposed()) {
      return;
    }
    owner.followState.setFollowing(true);
  }

  @Override
  public void toggledOff() {
    GuiServices.assertUiThread();
    if (owner.isDisposed()) {
      return;
    }
    owner.followState.setFollowing(false);
  }
}
