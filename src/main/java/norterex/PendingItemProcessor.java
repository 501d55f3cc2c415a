/*
 * Scheduled processor that drains a PendingItemQueue: it reports work only while the queue has
 * items, hands the current list to the subclass's process, stores whatever that returns as the new
 * pending list and fires a change.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Processes items in {@link PendingItemQueue}.
 */
public abstract class PendingItemProcessor extends ScheduledProcessor<ProcessingContext> {
  private final PendingItemQueue pendingItems;

  /**
   * Processes items and returns remaining items.
   */
  protected abstract List process(List pendingList);

  /**
   * Registers itself at the supplied context.
   */
  protected PendingItemProcessor(@NotNull ProcessingContext cpu, @NotNull PendingItemQueue pendingItems) {
    super(cpu);
    this.pendingItems = pendingItems;

    cpu.addProcessor(this);
  }

  @Override
  protected boolean canProcess(@NotNull ProcessingContext cpu) {
    Diagnostics.checkThread();

    return pendingItems.getPendingCount() > 0;
  }

  @Override
  protected boolean shouldDefer() {
    return true;
  }

  @Override
  protected void processPending(@NotNull ProcessingContext cpu) {
    // Example: five pending items, process handles three and returns two, so the queue is left
    // with those two; an empty list returns before any store or event.
    final List pendingList = pendingItems.getPendingItems();
    if (pendingList.isEmpty()) {
      return;
    }

    final List remainingList = process(pendingList);
    pendingItems.setPendingItems(remainingList);

    pendingItems.fireChanged();
  }
}
