package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Converts between JGit's object ids and the program's {@link NodeId} (the full hexadecimal hash).
 */
public final class ObjectIds {

    private ObjectIds() {
    }

    @NotNull
    public static ObjectId toObjectId(@NotNull NodeId id) {
        return ObjectId.fromString(id.getHash());
    }

    @NotNull
    public static NodeId toNodeId(@NotNull AnyObjectId id) {
        return new NodeId(id.name());
    }
}
