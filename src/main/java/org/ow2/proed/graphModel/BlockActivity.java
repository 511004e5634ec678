package org.ow2.proed.graphModel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * <p>Description: An activity that groups other activities; they are held by its ActivitySet.
 * </p>
 */
public class BlockActivity extends ProcessActivity {

    /** Type string of a block activity. */
    public static final String TYPE = "BLOCKACTIVITY";

    //Id of the activity set in the XPDL
    private String activitySetId;
    //Activities and transitions inside the block
    private ActivitySet activitySet;

    public BlockActivity(String name, WorkflowProcess workflow) {
        this(name, null, null, null, workflow);
    }

    public BlockActivity(String name, String description, String startMode, String join,
                         WorkflowProcess workflow) {
        super(TYPE, name, description, startMode, join, workflow);
        // The default id is the hex time in nanoseconds. For example, 255 gives "ActivitySet_ff".
        this.activitySetId = "ActivitySet_" + Long.toHexString(System.nanoTime());
        this.activitySet = new ActivitySet(this);
    }

    public String getActivitySetId() {
        return activitySetId;
    }

    /**
     * Also gives the id to the activity set.
     */
    public void setActivitySetId(String activitySetId) {
        this.activitySetId = activitySetId;
        if (activitySet != null) {
            activitySet.setActivitySetId(activitySetId);
        }
    }

    public ActivitySet getActivitySet() {
        return activitySet;
    }

    public void setActivitySet(ActivitySet activitySet) {
        // The given set keeps its own id. Calling setActivitySetId afterwards gives it this
        // block's id.
        this.activitySet = activitySet;
    }

    /**
     * Adds an inner activity to the block.
     */
    public void addActivity(ProcessActivity activity) {
        // activitySet must not be null here, or this call throws.
        activitySet.addProcessActivity(activity);
    }

    /**
     * Returns the transitions of the collection that start or end at this block.
     */
    public Vector getTransitions(CollectionElement parent) {
        // A null parent gives an empty Vector. Ends are compared by identity, and a transition
        // from the block to itself is listed once.
        Vector result = new Vector();
        if (parent != null) {
            for (Iterator iter = parent.getTransitions().iterator(); iter.hasNext();) {
                Transition t = (Transition) iter.next();
                if (t.getSource() == this || t.getTarget() == this) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * Returns the iterations of the collection that start or end at this block.
     */
    public Set getIterations(CollectionElement parent) {
        // A LinkedHashSet keeps the collection's order and drops duplicates.
        Set result = new LinkedHashSet();
        if (parent != null) {
            for (Iterator iter = parent.getIterations().iterator(); iter.hasNext();) {
                Iteration it = (Iteration) iter.next();
                if (it.getSourceActivity() == this || it.getTargetActivity() == this) {
                    result.add(it);
                }
            }
        }
        return result;
    }

    @Override
    public String printtoString() {
        return super.printtoString() + ", activitySetId=" + activitySetId + ", inner="
            + (activitySet == null ? null : activitySet.getProcessActivities());
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        BlockActivity other = (BlockActivity) o;
        // The activity set is compared by content through its equals.
        return CollectionElement.sameText(activitySetId, other.activitySetId)
            && CollectionElement.sameObject(activitySet, other.activitySet);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
