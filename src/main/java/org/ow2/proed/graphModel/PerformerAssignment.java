package org.ow2.proed.graphModel;

/**
 * <p>Description: How the performer of an activity is chosen: from a datafield ("Variable",
 * value = datafield name) or by a callback class ("Custom", value = class name).</p>
 */
public class PerformerAssignment {

    /** Assignment by a datafield. */
    public static final String VARIABLE = "Variable";
    /** Assignment by a callback class. */
    public static final String CUSTOM = "Custom";

    private String type;
    private String value;

    /**
     * The type is not checked against VARIABLE or CUSTOM; any text is stored.
     */
    public PerformerAssignment(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // e.g. "Variable:amount", or "null:null" when both fields are null.
        return type + ":" + value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PerformerAssignment)) {
            return false;
        }
        PerformerAssignment other = (PerformerAssignment) o;
        return CollectionElement.sameText(type, other.type)
            && CollectionElement.sameText(value, other.value);
    }

    @Override
    public int hashCode() {
        // The hash is constant, so setters do not lose the assignment in hashed collections.
        return PerformerAssignment.class.getName().hashCode();
    }
}
