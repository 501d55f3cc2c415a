package norterex;

import java.util.Comparator;

/**
 * Orders the links of a {@link BugLinkParser} by position; of links starting together the longer comes first.
 */
final class LinkComparator implements Comparator<BugLink> {
    final BugLinkParser parser;

    LinkComparator(BugLinkParser parser) {
        this.parser = parser;
    }

    @Override
    public int compare(BugLink a, BugLink b) {
        int result = Integer.compare(a.match.getStart(), b.match.getStart());
        return result != 0 ? result : Integer.compare(b.match.getEnd(), a.match.getEnd());
    }
}
