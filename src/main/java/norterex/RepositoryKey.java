/*
 * Value object that combines a source repository, a revision key, an optional path, a change kind
 * and optional exclude and include sets. equals and hashCode use all six of these, while toString
 * shows only source, path and kind. The label is derived from the kind once, at construction, and
 * takes no part in equality.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RepositoryKey {
    private final Repository2 source;
    private final RevisionKey key;
    private final FilePath path;
    private final ChangeKind kind;
    /**
     * excludes and includes may be null; hashCode counts a null set as 0, and the getters return
     * null rather than an empty set.
     */
    private final Set excludes;
    private final Set includes;
    private final String label;

    /**
     * Package-private, so keys can only be created from within the norterex package.
     */
    RepositoryKey(@NotNull RevisionKey key, @NotNull Repository2 source, FilePath path, @NotNull ChangeKind kind, Set excludes, Set includes) {
        super();
        this.key = key;
        this.source = source;
        this.path = path;
        this.kind = kind;
        this.excludes = excludes;
        this.includes = includes;
        this.label = ChangeKind.toLabel(this.kind);
    }

    @Override
    public String toString() {
        return this.source + ":" + this.path + ":" + this.kind;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because it XORs exactly the fields that equals compares,
        // with 0 standing in for a null path or set.
        return this.source.hashCode() ^ this.key.hashCode() ^ (this.path != null?this.path.hashCode():0) ^ this.kind.hashCode() ^ (this.excludes != null?this.excludes.hashCode():0) ^ (this.includes != null?this.includes.hashCode():0);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so instances of different subclasses never
        // compare equal.
        if(obj != null && obj.getClass() == this.getClass()) {
            RepositoryKey other = (RepositoryKey)obj;
            return Equality.equal(this.key, other.key) && Equality.equal(this.source, other.source) && Equality.equal(this.path, other.path) && Equality.equal(this.kind, other.kind) && Equality.equal(this.excludes, other.excludes) && Equality.equal(this.includes, other.includes);
        } else {
            return false;
        }
    }

    @NotNull
    public RevisionKey getKey() {
        return this.key;
    }

    @NotNull
    public Repository2 getSource() {
        return this.source;
    }

    public FilePath getPath() {
        return this.path;
    }

    @NotNull
    public ChangeKind getKind() {
        return this.kind;
    }

    public Set getExcludes() {
        // A read-only view, not a copy, so later changes to the set passed to the constructor
        // still show through.
        return this.excludes != null?Collections.unmodifiableSet(this.excludes):null;
    }

    public Set getIncludes() {
        return this.includes != null?Collections.unmodifiableSet(this.includes):null;
    }
}
