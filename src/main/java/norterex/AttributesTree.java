package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributesNode;
import org.eclipse.jgit.attributes.AttributesRule;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The {@code .gitattributes} files of the directories a status scan is in, each over the ones above it: they tell
 * how a file's line endings are converted before it is compared with its blob (text, eol, crlf).
 */
final class AttributesTree {

    @Nullable
    private final File root;
    private final boolean useSymlinks;
    @NotNull
    private final FilePath prefix;
    @NotNull
    private final List<AttributesRule> rules;
    @Nullable
    private final AttributesTree parent;
    private final Map<FilePath, AttributesTree> children = new HashMap<>();

    private AttributesTree(@Nullable File root, boolean useSymlinks, @NotNull FilePath prefix, @NotNull List<AttributesRule> rules,
                           @Nullable AttributesTree parent) {
        this.root = root;
        this.useSymlinks = useSymlinks;
        this.prefix = prefix;
        this.rules = rules;
        this.parent = parent;
    }

    /**
     * The tree of the working tree {@code root}, its files read as the scan enters their directories.
     *
     * @param useSymlinks symbolic links are links: a {@code .gitattributes} that is one is not followed, as Git does
     */
    @NotNull
    static AttributesTree load(@NotNull File root, boolean useSymlinks) {
        return new AttributesTree(root, useSymlinks, FilePath.ROOT, Collections.emptyList(), null);
    }

    /** A tree that sets no attributes (for Git versions without them). */
    @NotNull
    static AttributesTree empty() {
        return new AttributesTree(null, false, FilePath.ROOT, Collections.emptyList(), null);
    }

    /**
     * The tree in force in directory {@code path} (below this tree's): this one with the directory's own
     * {@code .gitattributes} over it, or this one if it has none. Kept until {@link #unloadChild}.
     *
     * @throws RepositoryException if the file can't be read
     */
    @NotNull
    AttributesTree child(@NotNull FilePath path) {
        if (root == null) {
            return this;
        }
        AttributesTree child = children.get(path);
        if (child == null) {
            File file = new File(path.isRoot() ? root : new File(root, path.getPath()), Constants.DOT_GIT_ATTRIBUTES);
            child = this;
            if (file.isFile() && !(useSymlinks && Files.isSymbolicLink(file.toPath()))) {
                AttributesNode node = new AttributesNode();
                try (InputStream in = new FileInputStream(file)) {
                    node.parse(in);
                } catch (IOException e) {
                    throw new RepositoryException(e);
                }
                child = new AttributesTree(root, useSymlinks, path, node.getRules(), this);
            }
            children.put(path, child);
        }
        return child;
    }

    /** Forgets the tree loaded for directory {@code path}, by this tree and the ones under it. */
    void unloadChild(@NotNull FilePath path) {
        for (AttributesTree tree = this; tree != null; tree = tree.parent) {
            tree.children.remove(path);
        }
    }

    /**
     * How the line endings of the file {@code path} are converted: FALSE for binary, -text or -crlf; TRUE for text
     * (also text=auto: binary content is left alone), eol or crlf; AUTO when no attribute says, so core.autocrlf decides.
     */
    @NotNull
    ConversionMode getAttributes(@NotNull FilePath path) {
        for (AttributesTree tree = this; tree != null; tree = tree.parent) {
            FilePath relative = path.relativeTo(tree.prefix);
            if (relative == null || relative.isEmpty()) {
                continue;
            }
            for (ListIterator<AttributesRule> i = tree.rules.listIterator(tree.rules.size()); i.hasPrevious(); ) {
                AttributesRule rule = i.previous();
                if (rule.isMatch(relative.getPath(), false)) {
                    ConversionMode mode = toMode(rule.getAttributes());
                    if (mode != null) {
                        return mode;
                    }
                }
            }
        }
        return ConversionMode.AUTO;
    }

    @Nullable
    private static ConversionMode toMode(@NotNull List<Attribute> attributes) {
        ConversionMode result = null;
        for (Attribute attribute : attributes) {
            String key = attribute.getKey();
            if (key.equals("binary") && attribute.getState() == Attribute.State.SET) {
                return ConversionMode.FALSE;
            }
            if (key.equals("text") || key.equals("crlf")) {
                result = attribute.getState() == Attribute.State.UNSET ? ConversionMode.FALSE
                        : attribute.getState() == Attribute.State.UNSPECIFIED ? result : ConversionMode.TRUE;
            } else if (key.equals("eol") && attribute.getState() == Attribute.State.CUSTOM && result == null) {
                result = ConversionMode.TRUE;
            }
        }
        return result;
    }
}
