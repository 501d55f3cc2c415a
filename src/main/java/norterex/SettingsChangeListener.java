/*
 * Listener the frame registers for text component preferences; it refreshes the commit table
 * without inspecting the changed keys.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsChangeListener implements SettingsListener {
  final AnnotateFrame owner;

  SettingsChangeListener(AnnotateFrame owner) {
    this.owner = owner;
  }

  @Override
  public void settingsChanged(@NotNull final Set keys) {
    if (keys == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The table may not exist yet, or may already be disposed, when a notification arrives.
    if (owner.commitTable != null && !owner.commitTable.isDisposed()) {
      owner.commitTable.refresh();
    }
  }
}
