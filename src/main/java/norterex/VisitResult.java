package norterex;

/**
 * How far a status scan of a directory went: none of its entries, its files, or its files and subdirectories
 * (these queued for their own visits).
 */
enum VisitResult {
    EMPTY,
    FILES,
    IMMEDIATES_INTENDED
}
