package norterex;

/**
 * A question or message shown to the user.
 */
public interface Prompt {
    /** Shows the prompt and waits for the user; @return whether the user confirmed it */
    boolean show();
}
