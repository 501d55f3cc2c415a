package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Kind of file status.
 */
public final class FileStatus
{
  /** Special conflict status */
  public static final FileStatus CONFLICTED = new FileStatus("Conflicted", 'C');

  /** Removed status */
  public static final FileStatus REMOVED = new FileStatus("Removed", 'R');

  /** File was added to the index */
  public static final FileStatus ADDED = new FileStatus("Added", 'A');

  /** File was not yet added to the index, but there is an intent */
  public static final FileStatus INTENT_TO_ADD = new FileStatus("Intent to add", 'a');

  /** File was modified */
  public static final FileStatus MODIFIED = new FileStatus("Modified", 'M');

  /** File is unchanged */
  public static final FileStatus UNCHANGED = new FileStatus("Unchanged", ' ');

  /**
   * Assigned in declaration order while the constants are created, so getIndex gives CONFLICTED 0,
   * REMOVED 1, ADDED 2, INTENT_TO_ADD 3, MODIFIED 4 and UNCHANGED 5.
   */
  private static int nextOrdinal;
  private final String label;
  private final char symbol;
  private final int ordinal;


  /**
   * Inquires whether the given file type is a changed one.  The method
   * returns false if null is given.
   *
   * @param fileType the tested file type
   * @return true if fileType is non-null and neither UNCHANGED nor INTENT_TO_ADD
   */
  public static boolean isChanged(FileStatus fileType)
  {
    // An intent to add counts as unchanged, since nothing has been added to the index yet.
    return (fileType != null) && (fileType != UNCHANGED) && (fileType != INTENT_TO_ADD);
  }


  /**
   * Creates a new hash set for file status elements, containing the given
   * list of elements.
   *
   * @param elements an array of file status elements
   * @return the new hash set
   */
  public static Set setOf(FileStatus... elements)
  {
    Set result = new HashSet();
    // Duplicates collapse; no arguments give an empty set.
    result.addAll(Arrays.asList(elements));
    return result;
  }


  private FileStatus(String label, char symbol)
  {
    this.label = label;
    this.symbol = symbol;
    this.ordinal = nextOrdinal++;
  }


  public String toString()
  {
    return label;
  }


  /**
   * Retrieves a character describing this file type.
   *
   * @return character representing the file type
   */
  public char getSymbol()
  {
    return symbol;
  }


  /**
   * Retrieves the index, which establishes ordering for this enum
   * class.
   *
   * @return ordering index
   */
  public int getIndex()
  {
    return ordinal;
  }
}
