/*
 * Factory registered under "MergeSettings" that returns a fresh MergeSettingsHolder on each call.
 */
package norterex;

final class MergeSettingsFactory implements PersistableFactory {
    @Override
    public Persistable create() {
        return new MergeSettingsHolder();
    }
}
