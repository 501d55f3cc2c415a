/*
 * Chooses how finishFeatureCore brings a feature into develop.
 */
package norterex;

enum FinishStrategy {
    MERGE,
    SQUASH,
    REBASE
}
