package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a review says, as a comment's field {@code review} holds it.
 */
public enum ReviewState {
    APPROVE("approve"), REQUEST_CHANGES("request-changes"), NEUTRAL("neutral");

    private final String value;

    ReviewState(String value) {
        this.value = value;
    }

    /** The state {@code value} names; null for none or an unknown one. */
    @Nullable
    public static ReviewState of(@Nullable String value) {
        for (ReviewState state : values()) {
            if (state.value.equals(value)) {
                return state;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
