/*
 * A ChangeBroker with three dispatch overloads taking a listener, optionally a location, and a
 * filter mode.
 */
package norterex;

import java.io.File;

public interface FileChangeHandler extends ChangeBroker {
  void dispatch(
    ChangeListener handler,
    File location,
    FilterMode type);
  void dispatch(
    ChangeListener handler,
    File location);
  void dispatch(
    ChangeListener handler);
}
