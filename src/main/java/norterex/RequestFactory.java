package norterex;

/**
 * The window GitHubApi's requests are made for.
 */
public interface RequestFactory extends ProgressMonitor {
}
