/*
 * Immutable record of one file change with its type, timestamp and sequence number.
 */
package norterex;

import java.io.File;

public class FileChange {
  private final File file;
  private final FilterMode changeType;
  private final long timestamp;
  private final long sequence;

  public FileChange(File file, FilterMode changeType) {
    // Stamps the current time and sequence 0, so such a change never raises the maxSeq that
    // ChangeSet logs.
    this(file, changeType, System.currentTimeMillis(), 0);
  }

  public FileChange(File file, FilterMode changeType, long t, long sequence) {
    this.file = file;
    this.changeType = changeType;
    this.timestamp = t;
    this.sequence = sequence;
  }

  public File getFile() {
    return file;
  }

  public FilterMode getChangeType() {
    return changeType;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getSequence() {
    return sequence;
  }
}
