package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The rules of what a status scan is to reach, or has reached (see {@link ChangeFilter}).
 */
public final class FilterRuleSet {

    private final Set<FilterRule> rules = new LinkedHashSet<>();

    public void addRule(@NotNull FilterRule rule) {
        rules.add(rule);
    }

    @NotNull
    public Set<FilterRule> getRules() {
        return Collections.unmodifiableSet(rules);
    }

    /** The rules, as a {@link ChangeFilter} is built from them. */
    @NotNull
    public Collection<FilterRule> getPathSpecs() {
        return getRules();
    }
}
