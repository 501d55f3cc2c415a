// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

public enum HgPhase {
    Public, Draft, Secret, Undefined;

    /** Phase named as hg prints it ("public", "draft", "secret"). */
    public static HgPhase parse(String name) {
        switch (name) {
            case "public":
                return Public;
            case "draft":
                return Draft;
            case "secret":
                return Secret;
            default:
                return Undefined;
        }
    }
}
