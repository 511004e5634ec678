package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.Hook;

/**
 * <p>Description: XPDL form of a hook. XPDL has no element for hooks, so a hook is an
 * ExtendedAttribute "Hook" whose value is the hook's class name, with its type, event, script
 * and rollback flag as child elements.</p>
 */
public class XPDLHook {

    /** Name of the ExtendedAttribute of a hook. */
    public static final String HOOK = "Hook";

    //The hook written
    protected Hook hook;

    public XPDLHook(Hook hook) {
        this.hook = hook;
    }

    /**
     * Adds the hook as an ExtendedAttribute of the element (an activity or a process).
     */
    public Element toXML(Element parent) {
        Element ea = XPDLUtil.addExtendedAttribute(parent, HOOK, hook.getName());
        fill(ea);
        return ea;
    }

    /**
     * The hook as an element of the editor's namespace (the hook of a deadline).
     */
    public Element toElement() {
        Element e = new Element(HOOK, XPDLUtil.PROED);
        if (hook.getName() != null) {
            e.setAttribute("Name", hook.getName());
        }
        // Without a name the Name attribute is left out, and toModel then reads the name as null.
        fill(e);
        return e;
    }

    /**
     * Writes the parts of the hook other than its name.
     */
    protected void fill(Element e) {
        XPDLUtil.addProEd(e, "Type", hook.getType());
        XPDLUtil.addProEd(e, "Event", hook.getEvent());
        XPDLUtil.addProEd(e, "Script", hook.getScript());
        XPDLUtil.addProEd(e, "Rollback", String.valueOf(hook.getRollbackFlag()));
    }

    /**
     * The hook written by toXML (name in "Value") or toElement (name in "Name").
     */
    public static Hook toModel(Element e) {
        // toXML keeps the name in the ExtendedAttribute's "Value" and toElement keeps it in
        // "Name". "Value" is tried first, so an element that carries both is read by its Value.
        String name = e.getAttributeValue("Value");
        if (name == null) {
            name = e.getAttributeValue("Name");
        }
        return new Hook(XPDLUtil.childText(e, "Type"), name, XPDLUtil.childText(e, "Event"),
                        XPDLUtil.childText(e, "Script"),
                        Boolean.valueOf(XPDLUtil.childText(e, "Rollback")).booleanValue());
    }
}
