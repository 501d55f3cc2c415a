/*
 * Holds one non-null ExecutorConfig that is fixed at construction and exposed only through a
 * getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ValueHolder {

  private final ExecutorConfig value;

  public ValueHolder(@NotNull ExecutorConfig value) {
    this.value = value;
  }

  @NotNull
  public ExecutorConfig getValue() {
    return this.value;
  }
}
