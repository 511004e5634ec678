package org.ow2.proed.graphModel;

/**
 * <p>Description: A deadline of an activity: a duration or a date ("date" or "date time"), and
 * the hook run when it is reached.</p>
 */
public class DeadLine {

    private String condition;
    private Hook hook;

    public DeadLine(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Hook getHook() {
        return hook;
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    /**
     * The condition, as displayed.
     */
    @Override
    public String toString() {
        return condition;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false.
        if (!(o instanceof DeadLine)) {
            return false;
        }
        DeadLine other = (DeadLine) o;
        return CollectionElement.sameText(condition, other.condition)
            && CollectionElement.sameObject(hook, other.hook);
    }

    @Override
    public int hashCode() {
        // The hash is constant, so a deadline stays findable in a hashed collection after its
        // condition or hook changes.
        return DeadLine.class.getName().hashCode();
    }
}
