package norterex;

/**
 * Where a background job of a window reports its progress.
 */
interface TaskExecutor extends ProgressCallback {
}
