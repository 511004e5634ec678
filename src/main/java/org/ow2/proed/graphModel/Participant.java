/*
 * Models a process participant with a name, a type limited to HUMAN or SYSTEM, an optional
 * description, a role mapper and the workflow it was made for. Each constructor ends in the
 * four-argument one, which calls setType, so a participant can never be built with any other type.
 * Equality compares the name, type, description and mapper, but not the workflow.
 */
package org.ow2.proed.graphModel;

import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * <p>Description: A participant of a process: a person (HUMAN) or a system (SYSTEM).</p>
 */
public class Participant {

    /** Type of a person. */
    public static final String HUMAN = "HUMAN";
    /** Type of a system. */
    public static final String SYSTEM = "SYSTEM";

    private String name;
    private String type;
    //Role or description
    private String description;
    private Mapper mapper;
    //Workflow the participant was made for
    private WorkflowProcess workflow;

    public Participant(String name, String type) throws ParticipantTypeException {
        // No description or workflow is given, so both stay null.
        this(name, type, null, null);
    }

    public Participant(String name, String type, WorkflowProcess workflow)
        throws ParticipantTypeException {
        this(name, type, null, workflow);
    }

    public Participant(String name, String type, String description, WorkflowProcess workflow)
        throws ParticipantTypeException {
        this.name = name;
        // The check in setType runs during construction, so an invalid type makes the constructor
        // throw.
        setType(type);
        this.description = description;
        this.workflow = workflow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Only HUMAN and SYSTEM are accepted.
     */
    public void setType(String type) throws ParticipantTypeException {
        // A null type is rejected too, because HUMAN.equals(null) is false. For example, type
        // "GUEST" throws with the ParticipantTypeERROR property text followed by "GUEST".
        if (!HUMAN.equals(type) && !SYSTEM.equals(type)) {
            throw new ParticipantTypeException(PropertiesManager.getProperty("ParticipantTypeERROR")
                                               + type);
        }
        // The field is assigned only after the check passes, so a rejected value leaves the
        // previous type in place.
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Mapper getMapper() {
        return mapper;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    public WorkflowProcess getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowProcess workflow) {
        this.workflow = workflow;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Participant)) {
            return false;
        }
        Participant other = (Participant) o;
        // A type set through setType is never null, so type.equals is called directly.
        // Participants from different workflows can still be equal.
        return CollectionElement.sameText(name, other.name) && type.equals(other.type)
            && CollectionElement.sameText(description, other.description)
            && CollectionElement.sameObject(mapper, other.mapper);
    }

    @Override
    public int hashCode() {
        // The hash depends on no field, so a participant renamed while stored in a hash-based
        // collection keeps its bucket.
        return Participant.class.getName().hashCode();
    }
}
