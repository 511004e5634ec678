/*
 * Pairs a mapper type with a class name. Two mappers are equal when both texts match through
 * CollectionElement.sameText. Their hash code is constant, so the fields can change while the
 * mapper is held in a hash-based collection.
 */
package org.ow2.proed.graphModel;

/**
 * <p>Description: The role mapper of a participant: its type and the class that maps the role.
 * </p>
 */
public class Mapper {

    private String type;
    private String className;

    public Mapper(String type, String className) {
        this.type = type;
        this.className = className;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Mapper)) {
            return false;
        }
        Mapper other = (Mapper) o;
        return CollectionElement.sameText(type, other.type)
            && CollectionElement.sameText(className, other.className);
    }

    @Override
    public int hashCode() {
        // The constant matches any equals result, because it depends on no field.
        return Mapper.class.getName().hashCode();
    }
}
