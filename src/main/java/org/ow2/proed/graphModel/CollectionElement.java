package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.exception.TransitionException;

/**
 * <p>Description: A container of activities, transitions and iterations: the superclass of a
 * workflow process and of the activity set of a block activity.</p>
 * Collections returned by the getters are the live ones.
 */
public class CollectionElement {

    //Activities directly held by this collection
    private List processActivities = new ArrayList();
    //Transitions between the activities
    private Set transitions = new LinkedHashSet();
    //Iterations between the activities
    private Set iterations = new LinkedHashSet();

    public CollectionElement() {
    }

    public CollectionElement(Collection activities, Collection transitions) {
        // The given collections are copied, so later changes to them are not seen here.
        if (activities != null) {
            this.processActivities.addAll(activities);
        }
        if (transitions != null) {
            this.transitions.addAll(transitions);
        }
    }

    public Collection getProcessActivities() {
        return processActivities;
    }

    public void setProcessActivities(Collection activities) {
        // The activities are copied into a new list. A null argument throws.
        this.processActivities = new ArrayList(activities);
    }

    public Set getTransitions() {
        return transitions;
    }

    public void setTransitions(Set transitions) {
        // The set is kept as given, not copied, unlike the activities.
        this.transitions = transitions;
    }

    public Set getIterations() {
        return iterations;
    }

    public void setIterations(Set iterations) {
        this.iterations = iterations;
    }

    /**
     * An activity already held (same object) is not added twice.
     */
    public void addProcessActivity(ProcessActivity activity) {
        // The check is by identity, since equals compares content. Two distinct activities with
        // equal content are both kept.
        if (activity != null && !containsSame(processActivities, activity)) {
            processActivities.add(activity);
        }
    }

    public void removeActivity(ProcessActivity activity) {
        removeSame(processActivities, activity);
    }

    /**
     * Builds the transition source->target of the given workflow and keeps it here. When this
     * collection already has a transition between the same ends, that one is returned. A missing
     * end is logged and gives null.
     */
    public Transition addTransitions(ProcessActivity source, ProcessActivity target,
                                     WorkflowProcess workflow) {
        // Looking up the existing transition before building one means the same pair of ends is
        // never stored twice.
        Transition existing = findTransition(source, target);
        if (existing != null) {
            return existing;
        }
        try {
            Transition transition = new Transition(source, target, workflow);
            transitions.add(transition);
            return transition;
        } catch (TransitionException e) {
            // The failure is only logged. Callers must handle a null result.
            Trace.error(getClass(), "addTransitions", e);
            return null;
        }
    }

    /**
     * Keeps a transition built elsewhere (e.g. read from a file).
     */
    public void addTransition(Transition transition) {
        if (transition != null && !containsSame(transitions, transition)) {
            transitions.add(transition);
        }
    }

    public void removeTransition(Transition transition) {
        // The exact object is removed first. Only if it is absent is one equal element removed
        // instead.
        if (!removeSame(transitions, transition)) {
            transitions.remove(transition);
        }
    }

    public void addIteration(Iteration iteration) {
        if (iteration != null && !containsSame(iterations, iteration)) {
            iterations.add(iteration);
        }
    }

    public void removeIteration(Iteration iteration) {
        if (!removeSame(iterations, iteration)) {
            iterations.remove(iteration);
        }
    }

    /**
     * Returns the stored transition that has the same ends as the given one, or null.
     */
    public Transition getTransition(Transition transition) {
        if (transition == null) {
            return null;
        }
        return findTransition(transition.getSource(), transition.getTarget());
    }

    private Transition findTransition(ProcessActivity source, ProcessActivity target) {
        for (Iterator iter = transitions.iterator(); iter.hasNext();) {
            Transition t = (Transition) iter.next();
            // Ends are compared by identity. The first match in insertion order wins.
            if (t.getSource() == source && t.getTarget() == target) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the targets of the transitions whose source is the given activity (an empty list
     * for null).
     */
    public List getNextActivities(ProcessActivity activity) {
        List next = new ArrayList();
        for (Iterator iter = transitions.iterator(); iter.hasNext();) {
            Transition t = (Transition) iter.next();
            // A null activity yields an empty list. Each target appears once, in transition order.
            if (activity != null && t.getSource() == activity
                && !containsSame(next, t.getTarget())) {
                next.add(t.getTarget());
            }
        }
        return next;
    }

    /**
     * Content comparison: the same activities, transitions and iterations, in any order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a superclass
        // instance.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        CollectionElement other = (CollectionElement) o;
        // Each part is compared as a bag: order is ignored but counts must match.
        return sameElements(processActivities, other.processActivities)
            && sameElements(transitions, other.transitions)
            && sameElements(iterations, other.iterations);
    }

    /**
     * Model objects are mutable and used as map keys, so the hash code only depends on the class.
     */
    @Override
    public int hashCode() {
        // Every instance of one class gets the same hash, so hashed sets of them end up in one
        // bucket.
        return getClass().getName().hashCode();
    }

    //------------------------------------------------------------------ helpers of the model

    /**
     * Text comparison where null and "" are the same.
     */
    static boolean sameText(String a, String b) {
        // For example, sameText(null, "") is true, but sameText(null, " ") is false.
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    static boolean sameObject(Object a, Object b) {
        // This is a null-safe equals: two nulls are equal, and null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares two collections as bags (order ignored); null is an empty collection.
     */
    static boolean sameElements(Collection a, Collection b) {
        // The inputs are copied so the removals below never touch them.
        List left = a == null ? new ArrayList() : new ArrayList(a);
        List right = b == null ? new ArrayList() : new ArrayList(b);
        if (left.size() != right.size()) {
            return false;
        }
        for (Iterator iter = left.iterator(); iter.hasNext();) {
            // remove(Object) drops a single equal element. So [a, a, b] against [a, b, b] fails on
            // the second a.
            if (!right.remove(iter.next())) {
                return false;
            }
        }
        return true;
    }

    static boolean containsSame(Collection c, Object o) {
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            // This compares identity, not equals.
            if (iter.next() == o) {
                return true;
            }
        }
        return false;
    }

    static boolean removeSame(Collection c, Object o) {
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            if (iter.next() == o) {
                // Only the first identical element is removed.
                iter.remove();
                return true;
            }
        }
        return false;
    }
}
