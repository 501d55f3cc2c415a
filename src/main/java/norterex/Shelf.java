package norterex;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A repository as the shelve actions see it: what can be done with its shelves, read from its .hg directory.
 */
public final class Shelf extends RepoHandle {

    public Shelf(@NotNull File root) {
        super(root);
    }

    /** UNSHELVE if the repository has a shelf or an interrupted unshelve. */
    @NotNull
    public Capabilities getCapabilities() {
        Set<ShelfFeature> features = EnumSet.noneOf(ShelfFeature.class);
        // listShelves only reads the shelf files: it runs no hg command
        if (getStorage() == ShelfStorage.INTERNAL || !new ShelveCommand(this, null, getRoot()).listShelves().isEmpty()) {
            features.add(ShelfFeature.UNSHELVE);
        }
        return new Capabilities(features);
    }

    /** INTERNAL while an unshelve is interrupted (it must be continued or aborted), else FILES. */
    @NotNull
    public ShelfStorage getStorage() {
        return new File(MercurialRepository.getHgDir(getRoot()), "shelvedstate").isFile() ? ShelfStorage.INTERNAL : ShelfStorage.FILES;
    }

    /** The features a repository's shelves offer. */
    public static final class Capabilities {

        @NotNull
        private final Set<ShelfFeature> features;

        Capabilities(@NotNull Set<ShelfFeature> features) {
            this.features = features;
        }

        public boolean supports(@NotNull ShelfFeature feature) {
            return features.contains(feature);
        }
    }
}
