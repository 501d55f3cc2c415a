/*
 * Adapts a ValueListener so that each comment-view event reaches it carrying the owning provider,
 * and uses identity-based equality so a newly built wrapper for the same pair matches a registered
 * one.
 */
package norterex;

import com.miratra.common.gui.ValueListener;

class OwnerBoundListener implements CommentViewListener {
  OwnerBoundListener(GitHubCommentsProvider provider, ValueListener delegate) {
    owner = provider;
    this.delegate = delegate;
  }

  @Override
  public void onValue(Object obj) {
    // The event's own argument is dropped.
    delegate.onValue(owner);
  }

  /** The same provider telling the same listener: what {@link GitHubCommentsProvider#removeListener} finds. */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof OwnerBoundListener && ((OwnerBoundListener) obj).owner == owner && ((OwnerBoundListener) obj).delegate == delegate;
  }

  @Override
  public int hashCode() {
    // Identity hashes match the reference comparisons in equals.
    return System.identityHashCode(owner) * 31 + System.identityHashCode(delegate);
  }

  final ValueListener delegate;

  final GitHubCommentsProvider owner;
}
