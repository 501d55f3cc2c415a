/*
 * Holds two option maps: plain boolean values keyed by ItemInfo, and Boolean values that may be
 * null keyed by DirInfo. The getters return read-only views, so changes go only through the
 * setters.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OptionFlags {

  private final Map booleanOptions;

  private final Map nullableOptions;

  OptionFlags() {
    this.booleanOptions = new HashMap();
    this.nullableOptions = new HashMap();
  }

  @NotNull
  public Map getBooleanOptions() {
    // A view, not a copy: later setter calls show through it.
    return Collections.unmodifiableMap(booleanOptions);
  }

  @NotNull
  public Map getNullableOptions() {
    return Collections.unmodifiableMap(nullableOptions);
  }

  /**
   * A null value is stored as an entry of its own, distinct from a missing key.
   */
  public void setNullableOption(@NotNull DirInfo key, @Nullable Boolean value) {
    nullableOptions.put(key, value);
  }

  public void setBooleanOption(@NotNull ItemInfo itemInfo, boolean flag) {
    booleanOptions.put(itemInfo, flag);
  }
}
