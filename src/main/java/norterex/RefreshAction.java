package norterex;

public class RefreshAction extends AbstractOperation {
  @Override
  protected void startWork() {
    MemoryHogTask t = new MemoryHogTask(this);
    t.start();
  }
}
