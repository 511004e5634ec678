/*
 * Holds one process of a project: its id, name and version text, its datafields, participants and
 * hooks, and two lists of activities waiting for XPDL changes. Activities come from the inherited
 * getProcessActivities. Block activities nest further activity sets, and getCollectionContaining,
 * getActivitySets and removeBlockActivitySet walk them recursively, depth first. Only the version
 * text is stored; the major and minor numbers are parsed from it on each call. Emptying a deleted
 * block's set passes each inner activity to addPendingXformDelete, which takes it off the update
 * list and puts it on the delete list.
 */
package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * <p>Description: A process: its activities and transitions, datafields, participants and
 * hooks, and its version ("major.minor").</p>
 * Collections returned by the getters are the live ones; look-ups by name give null when
 * nothing matches.
 */
public class WorkflowProcess extends CollectionElement {

    private String id;
    private String name;
    private String description = "";
    private String version = "1.0";
    private List datafields = new ArrayList();
    private List participants = new ArrayList();
    private List hooks = new ArrayList();
    //Activities changed or deleted since the process was last saved
    private List pendingXformUpdates = new ArrayList();
    /**
     * Filled by addPendingXformDelete, which also removes the activity from pendingXformUpdates.
     */
    private List pendingXformDeletes = new ArrayList();

    /**
     * The id starts equal to the name until setId changes it, so a new process's getId returns its
     * name.
     */
    public WorkflowProcess(String name) {
        this.name = name;
        this.id = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getMajorVersion() {
        return versionPart(0);
    }

    public int getMinorVersion() {
        return versionPart(1);
    }

    /**
     * The version is split on dots and only the requested part is parsed. A missing or non-numeric
     * part gives 0: "2" gives major 2 and minor 0, and a null version splits into one empty part,
     * so parseInt fails and both parts are 0. Parts after the second are ignored.
     */
    private int versionPart(int index) {
        String[] parts = (version == null ? "" : version).split("\\.");
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Next major version: "2.3" becomes "3.0".
     */
    public void incrementMajorVersion() {
        // An unparsable version such as "x" parses as major 0 and so becomes "1.0".
        version = (getMajorVersion() + 1) + ".0";
    }

    /**
     * Next minor version: "2.3" becomes "2.4".
     */
    public void incrementMinorVersion() {
        // The minor part is an integer, not a decimal digit: "1.9" becomes "1.10", and "2" becomes
        // "2.1".
        version = getMajorVersion() + "." + (getMinorVersion() + 1);
    }

    /**
     * Builds the transition source->target of this process (or returns the one already there).
     */
    public Transition addTransitions(ProcessActivity source, ProcessActivity target) {
        return addTransitions(source, target, this);
    }

    public Collection getDatafields() {
        return datafields;
    }

    public void setDatafields(Collection datafields) {
        // The argument is copied, so later changes to the caller's collection do not reach this
        // process; addDatafield and removeDatafield then work on the copy.
        this.datafields = new ArrayList(datafields);
    }

    public void addDatafield(Datafield datafield) {
        // Null and a datafield that containsSame already finds in the list are both ignored, so
        // repeated adds leave a single entry.
        if (datafield != null && !containsSame(datafields, datafield)) {
            datafields.add(datafield);
        }
    }

    public void removeDatafield(Datafield datafield) {
        removeSame(datafields, datafield);
    }

    /**
     * The datafields of the process that are not activity properties.
     */
    public Collection getDatafieldsOfProject() {
        // Returns a new list, unlike the live getDatafields, so changing the result does not
        // change the process. Elements that are not Datafield are left out.
        List result = new ArrayList();
        for (Iterator iter = datafields.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof Datafield && !((Datafield) o).isPropertyActivity()) {
                result.add(o);
            }
        }
        return result;
    }

    public Datafield getDatafieldByName(String datafieldName) {
        // The first datafield whose name equals the argument wins. Datafields without a name never
        // match, so a null argument returns null.
        for (Iterator iter = datafields.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof Datafield && ((Datafield) o).getName() != null
                && ((Datafield) o).getName().equals(datafieldName)) {
                return (Datafield) o;
            }
        }
        return null;
    }

    public Collection getParticipants() {
        return participants;
    }

    public void setParticipants(Collection participants) {
        this.participants = new ArrayList(participants);
    }

    /**
     * Exact, case-sensitive name match; the first participant in list order wins.
     */
    public Participant getParticipantByName(String participantName) {
        for (Iterator iter = participants.iterator(); iter.hasNext();) {
            Participant p = (Participant) iter.next();
            if (p.getName() != null && p.getName().equals(participantName)) {
                return p;
            }
        }
        return null;
    }

    public Collection getHooks() {
        return hooks;
    }

    public void setHooks(Collection hooks) {
        this.hooks = new ArrayList(hooks);
    }

    public List getPendingXformUpdates() {
        return pendingXformUpdates;
    }

    public List getPendingXformDeletes() {
        return pendingXformDeletes;
    }

    public void addPendingXformUpdate(ProcessActivity activity) {
        // An activity already on the list is not added a second time.
        if (!containsSame(pendingXformUpdates, activity)) {
            pendingXformUpdates.add(activity);
        }
    }

    public void addPendingXformDelete(ProcessActivity activity) {
        // The activity is taken off the update list first, so it is not also waiting for an update
        // once it is on the delete list.
        removeSame(pendingXformUpdates, activity);
        if (!containsSame(pendingXformDeletes, activity)) {
            pendingXformDeletes.add(activity);
        }
    }

    /**
     * Returns the collection (this process or the activity set of one of its block activities,
     * at any depth) that directly holds the activity, or null.
     */
    public CollectionElement getCollectionContaining(ProcessActivity activity) {
        return containing(this, activity);
    }

    private static CollectionElement containing(CollectionElement collection,
                                                ProcessActivity activity) {
        // The direct activities are checked before any block is entered, so a direct member is
        // found before any nested one.
        if (containsSame(collection.getProcessActivities(), activity)) {
            return collection;
        }
        // Block sets are searched depth first in list order, and the first set that holds the
        // activity is returned.
        for (Iterator iter = collection.getProcessActivities().iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof BlockActivity && ((BlockActivity) o).getActivitySet() != null) {
                CollectionElement found = containing(((BlockActivity) o).getActivitySet(),
                                                     activity);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The activity sets of the block activities of this process, at any depth.
     */
    public List getActivitySets() {
        List sets = new ArrayList();
        collectActivitySets(this, sets);
        return sets;
    }

    /**
     * Pre-order: each set is added before the sets nested in it. A block A holding block B gives
     * [set of A, set of B].
     */
    private static void collectActivitySets(CollectionElement collection, List sets) {
        for (Iterator iter = collection.getProcessActivities().iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof BlockActivity && ((BlockActivity) o).getActivitySet() != null) {
                ActivitySet set = ((BlockActivity) o).getActivitySet();
                sets.add(set);
                collectActivitySets(set, sets);
            }
        }
    }

    /**
     * Empties the activity set of a deleted block activity, with the sets of its inner blocks;
     * the views of the inner blocks and subflows are closed.
     */
    public void removeBlockActivitySet(ActivitySet activitySet, MainFrame owner) {
        if (activitySet == null) {
            return;
        }
        // Inner blocks are emptied recursively before their own entry is handled, so the deepest
        // activities are recorded as pending deletes first.
        for (Iterator iter = new ArrayList(activitySet.getProcessActivities()).iterator();
             iter.hasNext();) {
            ProcessActivity inner = (ProcessActivity) iter.next();
            if (inner instanceof BlockActivity) {
                removeBlockActivitySet(((BlockActivity) inner).getActivitySet(), owner);
            }
            // Only blocks and subflows have their views closed, and only when an owner is given;
            // other activities are just recorded as deleted.
            if (owner != null && (inner instanceof BlockActivity || inner instanceof Subflow)) {
                owner.disposeJComponentForActivity(inner);
            }
            addPendingXformDelete(inner);
        }
        // The set object itself stays attached to its block and is only emptied of activities,
        // transitions and iterations.
        activitySet.getProcessActivities().clear();
        activitySet.getTransitions().clear();
        activitySet.getIterations().clear();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Content comparison (the pending changes are not compared).
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        WorkflowProcess other = (WorkflowProcess) o;
        return sameText(id, other.id) && sameText(name, other.name)
            && sameText(description, other.description) && sameText(version, other.version)
            && sameElements(datafields, other.datafields)
            && sameElements(participants, other.participants)
            && sameElements(hooks, other.hooks);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
