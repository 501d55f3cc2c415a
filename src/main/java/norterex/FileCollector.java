/*
 * Adds each model passed to accept into the set given at construction. FileOperation supplies its
 * completed-files set here, so processFile hooks can report models through it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FileCollector implements FileConsumer {
    final Set collected;
    final FileOperation owner;

    FileCollector(FileOperation owner, Set collected) {
        this.owner = owner;
        this.collected = collected;
    }

    @Override
    public void accept(@NotNull CommentModel file) {
        collected.add(file);
    }
}
