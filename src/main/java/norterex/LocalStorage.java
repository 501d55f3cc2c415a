package norterex;

/**
 * The local storage a review job keeps its records in (the repository it runs on); handed on to a
 * {@link TreeCommand} or a {@link StepFactory}.
 */
public interface LocalStorage {
}
