package org.ow2.proed.graphModel;

import java.util.Collection;

/**
 * <p>Description: In the PI, whenever some activities are grouped within a block activity (Change the size), they produce
 * an extra element in the model regrouping it.
 * This element is later need to rebuild the PI after unfold</p>
 */
public class ActivitySet extends CollectionElement {

    //The block activity that contains this activityset
    private BlockActivity activityContainer;
    //Id of the activity set in the XPDL
    private String activitySetId;


    /**
     * The id is copied from the container once. Later changes to the container's id are not picked
     * up.
     */
    public ActivitySet(BlockActivity activityContainer) {
        this.activityContainer = activityContainer;
        this.activitySetId = activityContainer.getActivitySetId();
    }

    public ActivitySet(BlockActivity activityContainer, Collection activities,
                       Collection transitions) {
        super(activities, transitions);
        this.activityContainer = activityContainer;
        this.activitySetId = activityContainer.getActivitySetId();
    }

    /**
     * The explicit id is used in place of the container's.
     */
    public ActivitySet(String activitySetId, BlockActivity activityContainer, Collection activities,
                       Collection transitions) {
        super(activities, transitions);
        this.activityContainer = activityContainer;
        this.activitySetId = activitySetId;
    }

    public BlockActivity getActivityContainer() {
        return activityContainer;
    }

    /**
     * Replaces the id with the new container's, overriding any value given through
     * setActivitySetId.
     */
    public void setActivityContainer(BlockActivity activityContainer) {
        this.activityContainer = activityContainer;
        this.activitySetId = activityContainer.getActivitySetId();
    }

    public void setActivitySetId(String activitySetId) {
        this.activitySetId = activitySetId;
    }

    public String getActivitySetId() {
        return activitySetId;
    }

    /**
     * The transition is created in the block activity's containing workflow, so activityContainer
     * must not be null.
     */
    public Transition addTransitions(ProcessActivity source,
                                        ProcessActivity target) {
        return super.addTransitions(source, target,activityContainer.getContainerWorkflow());
    }




}
