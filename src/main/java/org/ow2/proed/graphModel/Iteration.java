/*
 * Records a loop from a source activity to a target activity with its condition text. Equality
 * compares the two activities through CollectionElement.sameObject and the condition through
 * sameText. The hash code is a constant, so changing either activity or the condition after the
 * iteration is stored in a hash-based collection keeps its bucket.
 */
package org.ow2.proed.graphModel;

/**
 * <p>Description: A loop back from an activity to an earlier one, taken while its condition
 * holds.</p>
 */
public class Iteration {

    private ProcessActivity sourceActivity;
    private ProcessActivity targetActivity;
    private String condition;

    public Iteration(ProcessActivity sourceActivity, ProcessActivity targetActivity,
                     String condition) {
        this.sourceActivity = sourceActivity;
        this.targetActivity = targetActivity;
        this.condition = condition;
    }

    public ProcessActivity getSourceActivity() {
        return sourceActivity;
    }

    public void setSourceActivity(ProcessActivity sourceActivity) {
        this.sourceActivity = sourceActivity;
    }

    public ProcessActivity getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(ProcessActivity targetActivity) {
        this.targetActivity = targetActivity;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        // This uses each activity's toString, which is its name, so A to B shows as "A->B". A null
        // activity prints as "null".
        return sourceActivity + "->" + targetActivity;
    }

    @Override
    public boolean equals(Object o) {
        // An instanceof test also rejects null, so equals(null) returns false without a further
        // check.
        if (!(o instanceof Iteration)) {
            return false;
        }
        Iteration other = (Iteration) o;
        return CollectionElement.sameObject(sourceActivity, other.sourceActivity)
            && CollectionElement.sameObject(targetActivity, other.targetActivity)
            && CollectionElement.sameText(condition, other.condition);
    }

    @Override
    public int hashCode() {
        // Every iteration has the same hash, so equality alone tells them apart.
        return Iteration.class.getName().hashCode();
    }
}
