package norterex;

public interface PathResolver {
  EnvironmentConfigurer resolve(java.io.File workingDirectory, HgExecutor executor, String extraEnv);
}
