/*
 * Finds tagged ranges in a name using up to three regular expressions. tokenize starts from one
 * range covering the whole name. It then narrows it to the matches of the exclude pattern, and
 * then of the secondary pattern, and each new range keeps offsets into the original name. Finally
 * it scans every remaining range with the primary pattern to produce non-overlapping BugMatch
 * results. Each pattern contributes its first capture group when it defines one, otherwise the
 * whole match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RegexTokenizer {

    private final Pattern primary;
    private final Pattern secondary;
    private final Pattern exclude;

    /**
     * All patterns are compiled up front, and a syntax error in any of them surfaces as
     * IllegalArgumentException with the same message. A null secondary or exclude pattern simply
     * skips that stage.
     */
    @NotNull
    public static RegexTokenizer create(
            @NotNull final String primaryPattern,
            @Nullable final String secondaryPattern,
            @Nullable final String excludePattern) {
        try {
            return (new RegexTokenizer(primaryPattern, secondaryPattern, excludePattern));

        } catch (final PatternSyntaxException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private RegexTokenizer(@NotNull final String primaryPattern, final String secondaryPattern, final String excludePattern) {
        this.primary = compile(primaryPattern);
        this.secondary = secondaryPattern != null ? compile(secondaryPattern) : null;
        this.exclude = excludePattern != null ? compile(excludePattern) : null;
    }

    public List tokenize(@NotNull final String fullName) {
        List names = new ArrayList();
        // Ranges are inclusive, so end is the index of the last character: a name of "ab" gives
        // 0..1, and an empty name gives 0..-1.
        names.add(new NamedRange(
                fullName,
                0,
                fullName.length() - 1
        ));

        // The order matters: secondary matches are searched only inside text the exclude pattern
        // matched.
        if (exclude != null) {
            names = filter(names, exclude);
        }

        if (secondary != null) {
            names = filter(names, secondary);
        }

        final List ranges = new ArrayList();

        for (final Iterator nt = names.iterator(); nt.hasNext(); ) {
            final NamedRange name = (NamedRange) nt.next();

            final Matcher matcher = primary.matcher(name.name);
            while (matcher.find()) {
                // Group 1 is used when the pattern defines any capture group, otherwise the whole
                // match (group 0); later groups are ignored.
                final int group = matcher.groupCount() == 0 ? 0 : 1;

                final NamedRange tag = toRange(name, matcher, group);
                // toRange gives null for a group that did not take part in the match, or for an
                // empty match at position 0.
                if (tag == null) {
                    continue;
                }

                final BugMatch range;
                // Without a secondary pattern, every primary match is its own range.
                if (secondary == null) {
                    range = new BugMatch(tag.start, tag.end, tag.name);
                } else {
                    // with a secondary pattern, only a single primary match per range counts
                    if (matcher.find()) {
                        // A second primary match in the same range drops that range completely,
                        // and scanning moves on to the next range.
                        break;
                    }

                    // The result spans the whole secondary range but carries the primary tag text.
                    range = new BugMatch(name.start, name.end, tag.name);
                }

                // Results are compared only with the last one accepted, so a match starting at or
                // before its end is dropped. For example, after 3..7 a match at 5..9 is skipped,
                // but 8..10 is kept.
                if (ranges.size() > 0) {
                    final BugMatch lastRange = (BugMatch) ranges.get(ranges.size() - 1);
                    if (range.getStart() <= lastRange.getEnd()) {
                        continue;
                    }
                }

                ranges.add(range);
            }
        }

        return ranges;
    }

    /**
     * Replaces each range with every match of the pattern inside it. A range with no match
     * disappears, so a pattern that matches nothing empties the whole result.
     */
    private static List filter(@NotNull final List names, @NotNull final Pattern pattern) {
        final List filteredNames = new ArrayList();

        for (final Iterator nt = names.iterator(); nt.hasNext(); ) {
            final NamedRange name = (NamedRange) nt.next();

            final Matcher matcher = pattern.matcher(name.name);
            while (matcher.find()) {
                final int group = matcher.groupCount() == 0 ? 0 : 1;
                final NamedRange filteredName = toRange(name, matcher, group);
                if (filteredName != null) {
                    filteredNames.add(filteredName);
                }
            }
        }

        return filteredNames;
    }

    private static NamedRange toRange(
            final NamedRange parent,
            final Matcher matcher, final int group
    ) {
        // Converts positions relative to parent.name into absolute inclusive ones. With the parent
        // starting at 4 and a group at 2..5 (end exclusive), the result is 6..8.
        final int start = matcher.start(group) + parent.start;
        final int end = matcher.end(group) - 1 + parent.start;

        // start(group) is -1 when the group did not participate. end comes out as -1 only for an
        // empty match at absolute position 0.
        if (matcher.start(group) < 0 || end < 0) {
            return null;
        }

        return new NamedRange(
                matcher.group(group),
                start,
                end
        );
    }

    private static Pattern compile(final String pattern) {
        return Pattern.compile(pattern);
    }
}
