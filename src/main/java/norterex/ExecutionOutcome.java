package norterex;

/**
 * How a run of an executable ended, as told to its {@link EnvironmentConfigurer}.
 */
public enum ExecutionOutcome {
    success,
    failure_authentication,
    failure_other
}
