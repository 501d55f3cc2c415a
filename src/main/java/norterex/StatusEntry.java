package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

/**
 * Describes the current status of a file system entry.
 */
public class StatusEntry
{
  private final FileStatus type;
  private final ObjectId objectId;
  private final FileMode fileMode;
  private final ConflictType conflictType;
  private final boolean staged;
  private final boolean dirty;
  private final EntryState details;


  /**
   * Inquires whether the given status entries are identical.  The dirty
   * flag is not compared.
   *
   * @param a the left entry
   * @param b the right entry
   * @return true if the given status entries are identical
   */
  public static boolean equalEntries(StatusEntry a, StatusEntry b)
  {
    // Two null entries are equal. The dirty flag is not compared.
    if (a == null)
      return b == null;

    if (b == null)
      return false;

    if (!Equality.equal(a.type, b.type))
      return false;

    if (!Equality.equal(a.objectId, b.objectId))
      return false;

    if (!Equality.equal(a.fileMode, b.fileMode))
      return false;

    if (!Equality.equal(a.conflictType, b.conflictType))
      return false;

    if (!Equality.equal(Boolean.valueOf(a.staged), Boolean.valueOf(b.staged)))
      return false;

    return EntryState.equalStates(a.details, b.details);
  }


  /**
   * Creates a status entry with the given status.
   *
   * @param type the status
   * @param objectId the Git object ID of the file, or null
   * @param fileMode the file mode
   * @param conflictType the conflict type for entries with the merge conflict flag, or null for others
   * @param staged stage flag, true if there is a staged version
   * @param dirty dirty flag, true if there is a dirty version
   * @param details entry details
   */
  public StatusEntry(FileStatus type, ObjectId objectId, FileMode fileMode,
    ConflictType conflictType, boolean staged, boolean dirty, EntryState details)
  {
    // Object ID, file mode and conflict type may be null; type and details may not.
    if (type == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (details == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));

    this.type = type;
    this.objectId = objectId;
    this.fileMode = fileMode;
    this.conflictType = conflictType;
    this.staged = staged;
    this.dirty = dirty;
    this.details = details;
  }


  public String toString()
  {
    // The flags, conflict type and details are left out.
    return "type=" + type + " id=" + objectId + " fileMode=" + fileMode;
  }


  /**
   * Retrieves the file status of this entry.
   *
   * @return status
   */
  public FileStatus getType()
  {
    // Never throws, since the constructor rejects a null type.
    FileStatus result = type;
    if (result == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));

    return result;
  }


  /**
   * Returns the conflict type.
   *
   * @return the conflict type
   */
  public ConflictType getConflictType()
  {
    return conflictType;
  }


  /**
   * Retrieves the details for this top level status entry.
   *
   * @return details
   */
  public EntryState getDetails()
  {
    return details;
  }


  /**
   * Inquires whether this file is staged.
   *
   * @return true if this file is staged
   */
  public boolean isStaged()
  {
    return staged;
  }


  /**
   * Inquires whether this file is dirty.
   *
   * @return true if this file is dirty
   */
  public boolean isDirty()
  {
    return dirty;
  }
}
