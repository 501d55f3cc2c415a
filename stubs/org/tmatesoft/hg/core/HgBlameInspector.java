// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.repo.HgDataFile;

/**
 * Told, revision by revision of a file, which lines stayed, were added, changed or deleted
 * between a file revision (origin) and the next one (target).
 */
public interface HgBlameInspector {
    void same(EqualBlock block) throws HgCallbackTargetException;

    void added(AddBlock block) throws HgCallbackTargetException;

    void changed(ChangeBlock block) throws HgCallbackTargetException;

    void deleted(DeleteBlock block) throws HgCallbackTargetException;

    interface Block {
        int originChangesetIndex();

        int targetChangesetIndex();
    }

    /** Lines of a block; an element is one line, its bytes via asArray(). */
    interface BlockData {
        int elementCount();

        BlockData elementAt(int index);

        byte[] asArray();
    }

    interface EqualBlock extends Block {
        int originStart();

        int targetStart();

        int length();

        BlockData content();
    }

    interface AddBlock extends Block {
        /** Line in the origin the lines went in before. */
        int insertedAt();

        int firstAddedLine();

        int totalAddedLines();

        BlockData addedLines();

        /** Line of the merged-in parent the lines came from, or -1. */
        int mergeLineAt();
    }

    interface DeleteBlock extends Block {
        /** Line in the target where the lines were removed. */
        int removedAt();

        int firstRemovedLine();

        int totalRemovedLines();

        BlockData removedLines();
    }

    interface ChangeBlock extends AddBlock, DeleteBlock {
    }

    /** The two file revisions compared, reported before and after their blocks. */
    interface RevisionDescriptor {
        HgDataFile file();

        int fileRevisionIndex();

        int originChangesetIndex();

        int targetChangesetIndex();

        boolean isMerge();

        int mergeChangesetIndex();

        interface Recipient {
            void start(RevisionDescriptor revisionDescription) throws HgCallbackTargetException;

            void done(RevisionDescriptor revisionDescription) throws HgCallbackTargetException;
        }
    }
}
