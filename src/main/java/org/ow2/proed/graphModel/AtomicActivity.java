/*
 * Models an activity done by a named participant, with an optional performer assignment and
 * multi-instance data. Every constructor passes TYPE to ProcessActivity. constructAtomicActivity
 * turns any activity into an atomic one. equals adds the performer fields to the inherited
 * comparison.
 */
package org.ow2.proed.graphModel;

import java.util.Arrays;

/**
 * <p>Description: An activity carried out by a performer (a participant), with an optional
 * performer assignment and multi-instantiation.</p>
 */
public class AtomicActivity extends ProcessActivity {

    /** Type string of an atomic activity. */
    public static final String TYPE = "ATOMICACTIVITY";

    //Name of the participant that performs the activity
    private String performer;
    /**
     * removePerformerAssignment sets this to null when the datafield it names is removed.
     */
    private PerformerAssignment performerAssignment;
    //{variable name, multi-instantiator class name}, or null
    private String[] multiInstanceData;

    /**
     * The shorter constructors all pass null for each argument they lack and end in the
     * six-argument one.
     */
    public AtomicActivity(String name, WorkflowProcess workflow) {
        this(name, null, null, null, null, workflow);
    }

    public AtomicActivity(String name, String description, WorkflowProcess workflow) {
        this(name, description, null, null, null, workflow);
    }

    public AtomicActivity(String name, String description, String startMode,
                          WorkflowProcess workflow) {
        this(name, description, startMode, null, null, workflow);
    }

    public AtomicActivity(String name, String description, String startMode, String join,
                          WorkflowProcess workflow) {
        this(name, description, startMode, join, null, workflow);
    }

    public AtomicActivity(String name, String description, String startMode, String join,
                          String performer, WorkflowProcess workflow) {
        super(TYPE, name, description, startMode, join, workflow);
        this.performer = performer;
    }

    /**
     * Builds an atomic activity with the name and common data of another activity.
     */
    public static AtomicActivity constructAtomicActivity(ProcessActivity source) {
        // Starts from the source's name and container workflow, then calls copyFrom for the data
        // every activity shares.
        AtomicActivity activity = new AtomicActivity(source.getName(),
                                                     source.getContainerWorkflow());
        activity.copyFrom(source);
        // Performer data is copied only from another AtomicActivity. The assignment and the array
        // are shared by reference, so changing an element of the array changes both activities.
        if (source instanceof AtomicActivity) {
            AtomicActivity atomic = (AtomicActivity) source;
            activity.performer = atomic.performer;
            activity.performerAssignment = atomic.performerAssignment;
            activity.multiInstanceData = atomic.multiInstanceData;
        }
        return activity;
    }

    public String getPerformer() {
        return performer;
    }

    public void setPerformer(String performer) {
        this.performer = performer;
    }

    public PerformerAssignment getPerformerAssignment() {
        return performerAssignment;
    }

    public void setPerformerAssignment(PerformerAssignment performerAssignment) {
        this.performerAssignment = performerAssignment;
    }

    /**
     * Clears the performer assignment only when it is a "Variable" assignment on this datafield.
     */
    public void removePerformerAssignment(Datafield datafield) {
        // For example, a "Variable" assignment with value "amount" is cleared when the datafield
        // is named "amount". It is kept for a datafield named "total", for an assignment of
        // another type, or for a null datafield.
        if (performerAssignment != null && datafield != null
            && PerformerAssignment.VARIABLE.equals(performerAssignment.getType())
            && datafield.getName() != null
            && datafield.getName().equals(performerAssignment.getValue())) {
            performerAssignment = null;
        }
    }

    public String[] getMultiInstanceData() {
        return multiInstanceData;
    }

    public void setMultiInstanceData(String[] multiInstanceData) {
        this.multiInstanceData = multiInstanceData;
    }

    @Override
    public String printtoString() {
        // Arrays.toString prints "null" when there is no multi-instance data.
        return super.printtoString() + ", performer=" + performer + ", performerAssignment="
            + performerAssignment + ", multiInstanceData="
            + Arrays.toString(multiInstanceData);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        AtomicActivity other = (AtomicActivity) o;
        // sameText treats a null performer and "" as equal. sameObject is a null-safe equals.
        return CollectionElement.sameText(performer, other.performer)
            && CollectionElement.sameObject(performerAssignment, other.performerAssignment)
            && Datafield.sameValues(multiInstanceData, other.multiInstanceData);
    }

    @Override
    public int hashCode() {
        // Keeping the inherited hash stays consistent with equals: two activities equal here are
        // also equal under super.equals.
        return super.hashCode();
    }
}
