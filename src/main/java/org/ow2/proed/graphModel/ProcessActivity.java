package org.ow2.proed.graphModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>Description: Common base of the atomic, route, block and subflow activities of a process.
 * </p>
 * The constructor does not register the activity in its workflow. Two activities are equal when
 * their contents are (the containing workflow is not compared).
 */
public abstract class ProcessActivity {

    private String name;
    //ATOMICACTIVITY, ROUTEACTIVITY, BLOCKACTIVITY or SUBFLOW
    private String type;
    private String description = "";
    //Manual or Automatic
    private String startMode = "Automatic";
    //e.g. AND_JOIN
    private String join = "AND_JOIN";
    private List hooks = new ArrayList();
    private Collection deadLines = new ArrayList();
    //Properties defined on this activity
    private List properties = new ArrayList();
    //Properties taken over from the preceding activities
    private List propagatedProperties = new ArrayList();
    private Point positionInActivityView;
    private Point positionInParticipantView;
    //Workflow that holds the activity
    private WorkflowProcess containerWorkflow;

    /**
     * A null description, start mode or join keeps the default "", "Automatic" or "AND_JOIN". Name
     * and type are stored as given.
     */
    protected ProcessActivity(String type, String name, String description, String startMode,
                              String join, WorkflowProcess workflow) {
        this.type = type;
        this.name = name;
        if (description != null) {
            this.description = description;
        }
        if (startMode != null) {
            this.startMode = startMode;
        }
        if (join != null) {
            this.join = join;
        }
        this.containerWorkflow = workflow;
    }

    /**
     * Copies the common data of another activity (texts, hooks, deadlines, properties and
     * positions) into this one.
     */
    protected void copyFrom(ProcessActivity source) {
        // Name, type and container workflow are not copied. The lists are new, but the hooks,
        // deadlines, properties and Points in them are shared with the source. Moving a shared
        // Point in place therefore moves both activities.
        this.description = source.description;
        this.startMode = source.startMode;
        this.join = source.join;
        this.hooks = new ArrayList(source.hooks);
        this.deadLines = new ArrayList(source.deadLines);
        this.properties = new ArrayList(source.properties);
        this.propagatedProperties = new ArrayList(source.propagatedProperties);
        this.positionInActivityView = source.positionInActivityView;
        this.positionInParticipantView = source.positionInParticipantView;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartMode() {
        return startMode;
    }

    public void setStartMode(String startMode) {
        this.startMode = startMode;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public Collection getHooks() {
        return hooks;
    }

    public void setHooks(Collection hooks) {
        // The list is copied, so later changes to the caller's collection do not show here. A null
        // argument throws NullPointerException, unlike setDeadLines.
        this.hooks = new ArrayList(hooks);
    }

    public Collection getDeadLines() {
        return deadLines;
    }

    public void setDeadLines(Set deadLines) {
        // Null gives an empty list. Otherwise the set is copied into a list in the set's iteration
        // order.
        this.deadLines = deadLines == null ? new ArrayList() : new ArrayList(deadLines);
    }

    public List getProperties() {
        return properties;
    }

    public void setProperties(List properties) {
        // The list is stored as given, not copied, so the caller and this activity share it.
        this.properties = properties;
    }

    public List getPropagatedProperties() {
        return propagatedProperties;
    }

    public void setPropagatedProperties(List propagatedProperties) {
        this.propagatedProperties = propagatedProperties;
    }

    public Point getPositionInActivityView() {
        return positionInActivityView;
    }

    public void setPositionInActivityView(Point position) {
        this.positionInActivityView = position;
    }

    public Point getPositionInParticipantView() {
        return positionInParticipantView;
    }

    public void setPositionInParticipantView(Point position) {
        this.positionInParticipantView = position;
    }

    public WorkflowProcess getContainerWorkflow() {
        return containerWorkflow;
    }

    public void setContainerWorkflow(WorkflowProcess workflow) {
        this.containerWorkflow = workflow;
    }

    /**
     * Own properties followed by the propagated ones.
     */
    public Collection getAllProperties() {
        // Own properties come first. A propagated property already present by equals is skipped,
        // so a property that is both own and propagated appears once.
        List all = new ArrayList(properties);
        for (Iterator iter = propagatedProperties.iterator(); iter.hasNext();) {
            Object p = iter.next();
            if (!all.contains(p)) {
                all.add(p);
            }
        }
        return all;
    }

    /**
     * Returns the property (own or propagated) that wraps the datafield, or null.
     */
    public Property getProperty(Datafield datafield) {
        for (Iterator iter = getAllProperties().iterator(); iter.hasNext();) {
            Property p = (Property) iter.next();
            // The datafield is matched by identity, so an equal but distinct Datafield does not
            // match.
            if (p.getDatafield() == datafield) {
                return p;
            }
        }
        return null;
    }

    /**
     * This activity takes over every property (own and propagated) of the given predecessor.
     */
    public void propagateProperties(ProcessActivity source) {
        // A null source and the activity itself are ignored.
        if (source == null || source == this) {
            return;
        }
        for (Iterator iter = source.getAllProperties().iterator(); iter.hasNext();) {
            // Each add skips duplicates, so propagating twice from the same source changes
            // nothing.
            addPropagatedProperty((Property) iter.next());
        }
    }

    /**
     * Gives the property to each activity that follows the given one in the collection.
     */
    public static void propagateProperty(CollectionElement collection, ProcessActivity activity,
                                         Property property) {
        if (collection == null || property == null) {
            return;
        }
        // A null collection or property does nothing.
        for (Iterator iter = collection.getNextActivities(activity).iterator(); iter.hasNext();) {
            ((ProcessActivity) iter.next()).addPropagatedProperty(property);
        }
    }

    private void addPropagatedProperty(Property property) {
        // Adds only if the property is neither own nor already propagated, which keeps both lists
        // free of duplicates by equals.
        if (!properties.contains(property) && !propagatedProperties.contains(property)) {
            propagatedProperties.add(property);
        }
    }

    /**
     * Removes a property taken over from a predecessor; the own properties are kept.
     */
    public void deletePropagatedPropertie(Property property) {
        // Removes only the first equal entry. An own property equal to it stays in properties.
        propagatedProperties.remove(property);
    }

    /**
     * Debug dump of the activity.
     */
    public String printtoString() {
        return "[" + type + "] name=" + name + ", description=" + description + ", startMode="
            + startMode + ", join=" + join + ", hooks=" + hooks + ", deadLines=" + deadLines
            + ", properties=" + properties + ", propagated=" + propagatedProperties
            + ", activityView=" + positionInActivityView + ", participantView="
            + positionInParticipantView;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Content comparison; the containing workflow and the propagated properties (derived from
     * the transitions) are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Classes must match exactly, so activities of different kinds with the same content are
        // never equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ProcessActivity other = (ProcessActivity) o;
        // Positions are compared, so moving an activity in either view makes it unequal to its old
        // copy.
        return CollectionElement.sameText(name, other.name)
            && CollectionElement.sameText(type, other.type)
            && CollectionElement.sameText(description, other.description)
            && CollectionElement.sameText(startMode, other.startMode)
            && CollectionElement.sameText(join, other.join)
            && CollectionElement.sameElements(hooks, other.hooks)
            && CollectionElement.sameElements(deadLines, other.deadLines)
            && CollectionElement.sameElements(properties, other.properties)
            && CollectionElement.sameObject(positionInActivityView, other.positionInActivityView)
            && CollectionElement.sameObject(positionInParticipantView,
                                            other.positionInParticipantView);
    }

    /**
     * The hash code only depends on the class: activities are renamed while they are map keys.
     */
    @Override
    public int hashCode() {
        // The hash depends only on the concrete class. It stays the same across renames, and equal
        // activities, being of the same class, always share it.
        return getClass().getName().hashCode();
    }
}
