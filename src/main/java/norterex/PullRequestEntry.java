package norterex;

/**
 * A fetched pull request as the local repository holds it (see {@link PullRequestIndex}): its number.
 */
final class PullRequestEntry {

    private final long number;

    PullRequestEntry(long number) {
        this.number = number;
    }

    long getNumber() {
        return number;
    }
}
