package norterex;

import java.io.File;

public interface FileChangeHandler extends ChangeBroker {
  void dispatch(
    ChangeListener handler,
    File location,
    FileChangeType type);
  void dispatch(
    ChangeListener handler,
    File location);
  void dispatch(
    ChangeListener handler);
}
