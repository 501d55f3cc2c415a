/*
 * Turns commit message text into a sequence of plain text pieces and bug tracker links, sent to a
 * LinkSink in the order the loop visits them. The pattern of every configured tracker tokenizes
 * the whole text, and the matches are collected in a set ordered by LinkComparator. One pass then
 * emits the text between matches, plus a link for each match that does not overlap the previously
 * emitted one.
 */
package norterex;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Parses log message contents tagging links for detected bug numbers.
 */
public final class BugLinkParser {
  private final BugTrackerSettings tracker;

  public BugLinkParser(@NotNull BugTrackerSettings tracker) {
    if (tracker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.tracker = tracker;
  }

  /**
   * Splits the given text into plain text parts and links to the bug tracker.
   * @param text input text
   * @param context receives the plain text parts and the link text and url pairs.
   */
  public void linkifyText(@NotNull final String text, LinkSink context) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The comparator also decides which matches count as duplicates, and the set keeps each such
    // duplicate once.
    final SortedSet<BugLink> links = new TreeSet<BugLink>(new LinkComparator(this));
    for (BugTracker cb : tracker.getTrackers()) {
      for (BugMatch bt : (List<BugMatch>) cb.getPattern().tokenize(text)) {
        links.add(new BugLink(cb, bt));
      }
    }

    // Overlapping links are skipped.
    int linkEnd = -1;
    for (BugLink link : links) {
      final BugMatch bt = link.match;
      // Match ends are inclusive, so a match starting at or before linkEnd overlaps the last
      // emitted link.
      if (bt.getStart() <= linkEnd) {
        continue;
      }

      // Example: in "fix #12 now" a match from 4 to 6 emits "fix ", then, with no link text
      // configured, the link text "#12"; after the loop " now" follows.
      emitText(text.substring(linkEnd + 1, bt.getStart()), context);
      final String linkText = link.tracker.getLinkText();
      final String linkTextTokens;
      if (linkText != null) {
        // A configured link text has %BUGID% replaced by the match's bug id; without one, the
        // matched text itself is shown.
        linkTextTokens = linkText.replace("%BUGID%", bt.getBugId());
      } else {
        linkTextTokens = text.substring(bt.getStart(), bt.getEnd() + 1);
      }
      context.appendLink(linkTextTokens, link.tracker.getUrlTemplate().replace("%BUGID%", bt.getBugId()));
      linkEnd = bt.getEnd();
    }
    if (linkEnd - 1 < text.length()) {
      emitText(text.substring(linkEnd + 1, text.length()), context);
    }
  }

  private static void emitText(@NotNull String text, LinkSink context) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Empty pieces, such as the gap between adjacent links, are not passed to the sink.
    if (text.length()!= 0) {
      context.appendText(text);
    }
  }
}
