package norterex;

/**
 * Cancelled once the delegate is cancelled or a node exists for the path.
 */
class FilteredMatcher implements CancelCheck {
  private final CancelCheck delegate;
  private final NodeLookup resolver;
  private final FilePath path;

  FilteredMatcher( CancelCheck delegate, NodeLookup resolver, FilePath path ) {
    this.delegate = delegate;
    this.resolver = resolver;
    this.path = path;
  }

  @Override
  public boolean isCancelled() {
    // Checked again on every call, so a node that appears for the path later also cancels.
    return delegate.isCancelled() || resolver.getNode( path ) != null;
  }
}
