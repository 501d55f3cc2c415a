package norterex;

public interface PathResolver {
  HgExecutor resolve(ProgressMonitor monitor);
}
