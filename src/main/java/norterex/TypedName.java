/*
 * Pairs a name with an AttributeType as a value object. Equality needs both to match, while the
 * hash uses only the name, so equal names with different types share a hash but stay unequal.
 */
package norterex;

public class TypedName {
    private final String name;
    private final AttributeType type;

    public TypedName(String name, AttributeType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class check: a subclass instance never equals a TypedName.
        if(obj != null && obj.getClass() == TypedName.class) {
            TypedName other = (TypedName)obj;
            return Equality.equal(this.name, other.name) && Equality.equal(this.type, other.type);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    public String getName() {
        return this.name;
    }

    public AttributeType getType() {
        return this.type;
    }
}
