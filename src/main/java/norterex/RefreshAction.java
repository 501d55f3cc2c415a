package norterex;

public class RefreshAction extends AbstractOperation {
  @Override
  protected void startWork() {
    new MemoryHogTask(this).start();
  }
}
