/*
 * Delivers batches of file changes to listener registrations. The pending list holds registrations
 * and the map holds one ChangeBatch per WatchRoot; firing looks up each registration's root and
 * hands that batch to its listener, skipping roots with no batch. fireFor delivers to chosen
 * listeners and drops their registrations, while fireAll delivers to all and keeps them. publish
 * adds changes through a broker, then fires that broker's whole set.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * File changes to be pushed to watching listeners.
 *
 */
public class ChangeSet {
  /**
   * Empty list and map, so firing it finds no batch and returns without calling anyone.
   */
  public static ChangeSet EMPTY = new ChangeSet(Collections.emptyList(), Collections.emptyMap(), true);

  private static final Logger2 LOG = Loggers.getLogger("sc.file.change");

  /**
   * Holds ListenerRegistration entries; only fireFor removes from it.
   */
  private final List changes;
  private final Map listeners;
  private final boolean enabled;

  public static void fireChanges(FileChangeHandler broker) {
    broker.getChangeSet().fireAll();
  }

  public static void publish(@NotNull ChangeBroker broker, FileChange... changes) {
    broker.addChanges(Arrays.asList(changes));
    broker.getChangeSet().fireAll();
  }

  public ChangeSet(List pendingChanges, Map listeners, boolean enabled) {
    this.enabled = enabled;
    this.changes = new ArrayList(pendingChanges);
    this.listeners = listeners;
  }

  /**
   * Fires changes to the listeners contained in the supplied set.
   *
   * <p>
   * These listeners will then be removed from the change set.
   */
  public void fireFor(Set containers) {
    final List firedChanges = new ArrayList();

    final Iterator iterator = changes.iterator();
    while (iterator.hasNext()) {
      final ListenerRegistration change = (ListenerRegistration) iterator.next();
      if (!containers.contains(change.getListener())) {
        continue;
      }
      // Removing matched entries means a later fireFor or fireAll will not deliver to them again.
      iterator.remove();
      firedChanges.add(change);
    }
    fire(firedChanges);
  }

  public void fireAll() {
    fire(changes);
  }

  public boolean isEnabled() {
    return enabled;
  }

  private void fire(Collection candidates) {
    int totalChanges = 0;
    boolean hasChanges = false;

    long maxSeq = 0;
    final List containerNames = new ArrayList();
    // This first pass only gathers log figures and checks whether any registration has a batch.
    // Example: two registrations on root A, whose batch has sequences 4, 7 and 9, give
    // totalChanges 6 and maxSeq 9, with A listed twice.
    for (ListenerRegistration change : (Collection<ListenerRegistration>) candidates) {
      final WatchRoot container = change.getRoot();
      final ChangeBatch listener = (ChangeBatch) listeners.get(container);
      if (listener == null) {
        continue;
      }
      hasChanges = true;
      totalChanges += listener.getChanges().size();
      for (FileChange next : (Collection<FileChange>) listener.getChanges()) {
        maxSeq = Math.max(maxSeq, next.getSequence());
      }
      containerNames.add(container.getName());
    }

    if (!hasChanges) {
      return;
    }

    LOG.debug("Firing " + totalChanges + " changes for " + containerNames + " to " + candidates.size() +
      " listeners (maxSeq=" + maxSeq + ";latestSeq=" + ChangeSequence.getLatest() + ")");

    for (ListenerRegistration next : (Collection<ListenerRegistration>) candidates) {
      final ChangeBatch listener = (ChangeBatch) listeners.get(next.getRoot());
      if (listener == null) {
        continue;
      }

      next.getListener().onChanges(listener);
    }
  }
}
