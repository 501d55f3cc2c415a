package norterex;

/**
 * The {@link Flag#DEFAULT}: enabled.
 */
final class DefaultFlag implements Flag {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
