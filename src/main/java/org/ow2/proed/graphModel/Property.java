package org.ow2.proed.graphModel;

/**
 * <p>Description: A property of an activity: a datafield owned by the activity.</p>
 */
public class Property {

    private Datafield datafield;

    public Property(Datafield datafield) {
        this.datafield = datafield;
    }

    public Datafield getDatafield() {
        return datafield;
    }

    public void setDatafield(Datafield datafield) {
        this.datafield = datafield;
    }

    /**
     * The datafield name, as used in conditions.
     */
    @Override
    public String toString() {
        return datafield == null ? "" : datafield.getName();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Property
                             && CollectionElement.sameObject(datafield, ((Property) o).datafield));
    }

    @Override
    public int hashCode() {
        // The hash leaves out the datafield, so a Property kept in a hashed collection keeps the
        // same hash when setDatafield changes its field.
        return Property.class.getName().hashCode();
    }
}
