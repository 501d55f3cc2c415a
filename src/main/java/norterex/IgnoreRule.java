/*
 * Compiles ignore-pattern lines into rules and matches slash-separated paths against them. compile
 * strips a leading "!" (negation), a trailing "/" (directories only) and a leading "/", then
 * splits the rest at "**" and parses each part into PathSegment objects, with null standing for
 * "**". A pattern with no slash left becomes a global rule that tests only a path's last segment;
 * other rules are matched segment by segment. toPatternString turns a rule back into text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class IgnoreRule implements IgnorePattern {
    /**
     * Never empty for rules built by the factory methods; null elements are "**" wildcards.
     */
    private final List segments;
    private final boolean includePattern;
    private final boolean onlyDirectory;
    /**
     * When true, the constructor requires exactly one segment.
     */
    private final boolean global;

    /**
     * Only the segments of the compiled pattern are kept. The negation and directory flags come
     * from the arguments, and the rule is global only when anchored is true and
     * onlyDirectoryPattern is false. Because a global rule must have one segment, anchored=true
     * needs a pattern that compiles to a single segment.
     */
    public static IgnoreRule compileGlobal(String line, boolean includePattern, boolean onlyDirectoryPattern, boolean anchored, boolean splitDoubleStar) throws RepositoryException {
        String pattern = line;
        // a leading "!" is escaped so that it is matched literally
        if(line.startsWith("!")) {
            pattern = "\\" + line;
        }

        IgnoreRule rule = compile(pattern, splitDoubleStar);
        List segments = Assert.requireNonNull(rule).segments;
        boolean global = anchored && !onlyDirectoryPattern;
        return new IgnoreRule(segments, includePattern, onlyDirectoryPattern, global);
    }

    @Nullable
    public static IgnoreRule compileLine(String line, boolean isGlobalCaseInsensitive, boolean splitDoubleStar) throws RepositoryException {
        String trimmed = line.trim();
        if(trimmed.length() != 0 && !trimmed.startsWith("#") && !trimmed.equals("!")) {
            String pattern = line;
            if(isGlobalCaseInsensitive) {
                pattern = line.toLowerCase();
            }

            return compile(pattern, splitDoubleStar);
        } else {
            return null;
        }
    }

    public static IgnoreRule compile(String pattern, boolean splitDoubleStar) throws RepositoryException {
        boolean includePattern = false;
        if(pattern.startsWith("!")) {
            includePattern = true;
            pattern = pattern.substring(1);
        }

        boolean onlyDirectoryPattern = false;
        if(pattern.endsWith("/")) {
            onlyDirectoryPattern = true;
            pattern = pattern.substring(0, pattern.length() - 1);
        }

        // This is decided after the trailing slash is removed but before the leading one, so
        // "foo/" stays global while "/foo" and "a/b" do not.
        boolean anchored = !pattern.contains("/");
        if(pattern.startsWith("/")) {
            pattern = pattern.substring(1);
        }

        List segments = new ArrayList();
        // Splitting at "**" happens only for non-global patterns and only when splitDoubleStar is
        // set.
        List segmentsList = splitPattern(pattern, anchored, splitDoubleStar);
        Iterator partIterator = segmentsList.iterator();

        while(partIterator.hasNext()) {
            String part = (String)partIterator.next();
            // null stands for a "**" wildcard
            if(part == null) {
                segments.add(null);
            } else {
                List parsed = PathSegment.parse(part);
                segments.addAll(parsed);
            }
        }

        // Callers must handle a null rule when no segments result.
        if(segments.isEmpty()) {
            return null;
        } else {
            return new IgnoreRule(segments, includePattern, onlyDirectoryPattern, anchored);
        }
    }

    /**
     * Rebuilds the text in this order: "!" for negation, a leading "/" for non-global rules so
     * that re-compiling keeps them non-global, the segments joined by "/", and "/" for
     * directory-only rules.
     */
    public static String toPatternString(IgnoreRule ignore) {
        StringBuilder result = new StringBuilder();
        if(ignore.includePattern) {
            result.append("!");
        }

        if(!ignore.global) {
            result.append("/");
        }

        Iterator iterator = ignore.segments.iterator();

        while(iterator.hasNext()) {
            PathSegment segment = (PathSegment)iterator.next();
            result.append(PathSegment.format(segment));
            if(iterator.hasNext()) {
                result.append("/");
            }
        }

        if(ignore.onlyDirectory) {
            result.append("/");
        }

        return result.toString();
    }

    private IgnoreRule(List segments, boolean includePattern, boolean onlyDirectoryPattern, boolean global) {
        // The global branches of matches and matchesPath rely on this when they read only index 0.
        Assert.isTrue(!global || segments.size() == 1);
        this.segments = segments;
        this.includePattern = includePattern;
        this.onlyDirectory = onlyDirectoryPattern;
        this.global = global;
    }

    @Override
    public boolean matches(String filePath, boolean isDirectory) {
        if(filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        // String.split drops trailing empty strings, so "a/b/" is tested as [a, b].
        String[] pathSegments = filePath.split("/");
        if(this.segments.isEmpty()) {
            return false;
        } else if(this.global) {
            // global patterns only look at the last path segment
            if(this.onlyDirectory && !isDirectory) {
                return false;
            } else {
                // A null segment matches any name; otherwise only the last segment is tested, for
                // example x.log for a/b/x.log.
                PathSegment first = (PathSegment)this.segments.get(0);
                return first == null || first.matches(pathSegments[pathSegments.length - 1]);
            }
        } else {
            // pathIndex is the next path segment to consume. Each pattern segment must match in
            // order, and at the end every path segment must be used up.
            int pathIndex = 0;

            for(int testedSegment = 0; testedSegment < this.segments.size(); ++testedSegment) {
                PathSegment segment = (PathSegment)this.segments.get(testedSegment);
                // This also means a trailing "**" needs at least one path segment left: segments
                // [a, **] do not match the path "a".
                if(pathIndex >= pathSegments.length) {
                    return false;
                }

                if(segment == null) {
                    // a trailing "**" matches all remaining path segments
                    if(testedSegment == this.segments.size() - 1) {
                        pathIndex = pathSegments.length;
                        break;
                    }

                    // For two consecutive "**" entries nothing happens here, and the next null is
                    // handled on the following pass.
                    PathSegment next = (PathSegment)this.segments.get(testedSegment + 1);
                    if(next != null) {
                        ++testedSegment;

                        // skip path segments until the one after "**" matches
                        do {
                            // The first matching path segment is taken, and later ones are never
                            // tried. Trace: [a, **, c] on a/x/y/c consumes a, skips x and y, then
                            // matches c, leaving pathIndex at 4. On a/c, "**" matches nothing.
                            if(pathIndex >= pathSegments.length) {
                                return false;
                            }
                        } while(!next.matches(pathSegments[pathIndex++]));
                    }
                } else if(!segment.matches(pathSegments[pathIndex++])) {
                    return false;
                }
            }

            // Example: [a, **, c] against a/c/d fails here because d is left unconsumed.
            return pathIndex >= pathSegments.length && (!this.onlyDirectory || isDirectory);
        }
    }

    @Override
    public boolean isNegated() {
        return this.includePattern;
    }

    @Override
    public String toString() {
        return this.segments + "(includePattern=" + this.includePattern + ";onlyDirectoryPattern=" + this.onlyDirectory + ";global=" + this.global + ")";
    }

    public boolean isOnlyDirectory() {
        return this.onlyDirectory;
    }

    public boolean isGlobal() {
        return this.global;
    }

    /**
     * Global-only variant of matches that takes the path as a list of names. The single segment is
     * tested against the last element, so the list must not be empty.
     */
    public boolean matchesPath(List path, boolean isDirectory) {
        Assert.isTrue(this.global);
        if(this.segments.isEmpty()) {
            return false;
        } else if(this.onlyDirectory && !isDirectory) {
            return false;
        } else {
            PathSegment last = (PathSegment)this.segments.get(0);
            return last.matches((String)path.get(path.size() - 1));
        }
    }

    /**
     * Splits the pattern at "**"; each "**" is represented by a null element.
     */
    private static List splitPattern(String pattern, boolean global, boolean splitDoubleStar) {
        if(splitDoubleStar && !global) {
            List res = new ArrayList();

            while(pattern.length() > 0) {
                int dstar = pattern.indexOf("**");
                if(dstar < 0) {
                    res.add(pattern);
                    break;
                }

                String part = pattern.substring(0, dstar);
                // The slash before "**" is removed here and the one after it below, so neither
                // ends up in a part.
                if(part.endsWith("/")) {
                    part = part.substring(0, part.length() - 1);
                }

                if(part.length() > 0) {
                    res.add(part);
                }

                res.add(null);
                pattern = pattern.substring(dstar + "**".length(), pattern.length());
                if(pattern.startsWith("/")) {
                    pattern = pattern.substring(1);
                }
            }

            return res;
        } else {
            return Collections.singletonList(pattern);
        }
    }
}
