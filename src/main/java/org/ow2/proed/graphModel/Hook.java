/*
 * Holds a hook's class name, type, event, optional script and rollback flag, copies them between
 * hooks, and builds the XPDL form through XPDLHook. The constructors chain toward the
 * five-argument one, which sets every field. Equality compares all five values and requires the
 * exact same class. The hash code is a constant, so editing a hook never changes its hash.
 */
package org.ow2.proed.graphModel;

import org.ow2.proed.xpdl.XPDLHook;

/**
 * <p>Description: A hook: a class (its name) run on an event of an activity or a process.</p>
 */
public class Hook {

    //Class name of the hook
    protected String name;
    private String type;
    private String event;
    private String script;
    private boolean rollbackFlag;

    /**
     * Only the name is set here: type, event and script stay null and rollbackFlag stays false.
     */
    public Hook(String name) {
        this.name = name;
    }

    public Hook(String type, String name, String event) {
        // A hook made this way has no script and a rollback flag of false.
        this(type, name, event, null, false);
    }

    public Hook(String type, String name, String event, String script, boolean rollbackFlag) {
        this.type = type;
        this.name = name;
        this.event = event;
        this.script = script;
        this.rollbackFlag = rollbackFlag;
    }

    /**
     * Copy of another hook.
     */
    public Hook(Hook other) {
        // The copy shares the other hook's String values and takes its rollback flag.
        this(other.type, other.name, other.event, other.script, other.rollbackFlag);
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

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public boolean getRollbackFlag() {
        return rollbackFlag;
    }

    public void setRollbackFlag(boolean rollbackFlag) {
        this.rollbackFlag = rollbackFlag;
    }

    /**
     * The event as display text.
     */
    public String toStringEvent() {
        // A null event shows as an empty string, so callers never print "null".
        return event == null ? "" : event;
    }

    public XPDLHook getXPLDElement() {
        // A new XPDLHook is made on each call from this hook's current values.
        return new XPDLHook(this);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a Hook subclass is never equal to a
        // plain Hook.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Hook other = (Hook) o;
        return CollectionElement.sameText(name, other.name)
            && CollectionElement.sameText(type, other.type)
            && CollectionElement.sameText(event, other.event)
            && CollectionElement.sameText(script, other.script)
            && rollbackFlag == other.rollbackFlag;
    }

    @Override
    public int hashCode() {
        // The value depends on no field, so a hook edited while stored in a hash-based collection
        // can still be found. The cost is that every hook falls into the same bucket.
        return Hook.class.getName().hashCode();
    }
}
