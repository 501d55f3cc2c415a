package norterex;

/**
 * The input and output of a review job (its progress and cancel state); handed on to a {@link TreeCommand} or a
 * {@link StepFactory}.
 */
public interface IoManager {
}
