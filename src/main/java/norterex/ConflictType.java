package norterex;

/**
 * An enum like class for a conflict type.
 */
public final class ConflictType
{
  /** Symbol for a file added by both sides. */
  public static final ConflictType BOTH_ADDED = new ConflictType("Both added", 9);

  /** Symbol for a file added by us only. */
  public static final ConflictType ADDED_BY_US = new ConflictType("Added by us", 6);

  /** Symbol for a file added by them only. */
  public static final ConflictType ADDED_BY_THEM = new ConflictType("Added by them", 7);

  /** Symbol for a file deleted by both sides. */
  public static final ConflictType BOTH_DELETED = new ConflictType("Both deleted", 1);

  /** Symbol for a file deleted by them only. */
  public static final ConflictType DELETED_BY_THEM = new ConflictType("Deleted by them", 10);

  /** Symbol for a file deleted by us only. */
  public static final ConflictType DELETED_BY_US = new ConflictType("Deleted by us", 8);

  /** Symbol for a file modified by both sides. */
  public static final ConflictType BOTH_MODIFIED = new ConflictType("Both modified", 0);

  /**
   * Codes do not follow declaration order. The constructor is private, so these constants are the
   * only instances and can be compared by identity.
   */
  private final String description;
  private final int code;


  private ConflictType(String description, int code)
  {
    this.description = description;
    this.code = code;
  }


  public String toString()
  {
    return description;
  }


  public int getCode()
  {
    return code;
  }
}
