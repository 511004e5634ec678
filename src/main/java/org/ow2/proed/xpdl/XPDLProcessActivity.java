/*
 * Converts a process activity of the graph model to an XPDL Activity element and back. toXML picks
 * the element form from the activity's class and maps performer names to participant ids, then
 * writeExtendedAttributes appends hooks, deadlines, properties, positions and type-specific data.
 * toModel chooses the class from the first of Route, BlockActivity or Implementation/SubFlow it
 * finds, with readAtomic as the fallback, and then runs readExtendedAttributes. Writing and
 * reading keep paired conventions, such as the join suffix removed on write and restored on read,
 * and a subflow without workflow stored as an empty Id. Propagated properties are written but are
 * not read back here.
 */
package org.ow2.proed.xpdl;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * <p>Description: XPDL form of an activity: an XPDL Activity with Route (route activity),
 * BlockActivity (block activity, its content being an ActivitySet of the process),
 * Implementation/SubFlow (subflow) or Implementation/No (atomic activity), its performer, start
 * mode and join. Hooks, deadlines, properties, performer assignment, multi-instantiation, the
 * positions in both views and the subflow's file are ExtendedAttributes.</p>
 */
public class XPDLProcessActivity {

    static final String PROPERTY = "Property";
    static final String PROPAGATED_PROPERTY = "PropagatedProperty";
    private static final String DEADLINE = "Deadline";
    private static final String ACTIVITY_VIEW = "ActivityViewPosition";
    private static final String PARTICIPANT_VIEW = "ParticipantViewPosition";
    private static final String PERFORMER_ASSIGNMENT = "PerformerAssignment";
    private static final String MULTI_INSTANTIATION = "MultiInstantiation";
    private static final String SUBFLOW_FILE = "SubflowFile";
    private static final String SUBFLOW_WORKSPACE = "SubflowWorkspace";
    private static final String MANUAL = "Manual";
    private static final String JOIN_SUFFIX = "_JOIN";

    private ProcessActivity activity;
    //XPDL id of the activity
    private String id;
    //Participant name -> participant id, or null
    private Map participantIds;
    //Gives the workspace of subflows, or null
    private MainFrame owner;

    /**
     * The id comes from the name with every character outside letters, digits, '_', '-' and '.'
     * turned into '_' (e.g. "Check order" gives "Check_order", and a null or empty name gives
     * "Id"). No used set is passed, so uniqueness is not checked. Without a participant map the
     * performer is written as its name.
     */
    public XPDLProcessActivity(ProcessActivity activity) {
        this(activity, XPDLUtil.uniqueId(activity.getName(), null), null, null);
    }

    /**
     * The id is used as given, unchecked. The owner is consulted only for the workspace of a
     * subflow that has none of its own.
     */
    XPDLProcessActivity(ProcessActivity activity, String id, Map participantIds,
                        MainFrame owner) {
        this.activity = activity;
        this.id = id;
        this.participantIds = participantIds;
        this.owner = owner;
    }

    /**
     * Adds the Activity element of the activity to the parent (the Activities of a process or
     * of an activity set).
     */
    public Element toXML(Element parent) {
        // Children end up in this order: Description, then the kind element, Performer, StartMode,
        // TransitionRestrictions and finally ExtendedAttributes, since writeExtendedAttributes
        // runs last and the ExtendedAttributes element is created on first use.
        Element act = XPDLUtil.element("Activity");
        act.setAttribute("Id", id);
        if (activity.getName() != null) {
            act.setAttribute("Name", activity.getName());
        }
        // An empty description is not written, and toModel reads a missing Description as "", so
        // null and "" both come back as "".
        if (activity.getDescription() != null && activity.getDescription().length() > 0) {
            XPDLUtil.addText(act, "Description", activity.getDescription());
        }
        // The checks run in this order, and any activity that is neither route, block nor subflow
        // is written as Implementation/No.
        if (activity instanceof RouteActivity) {
            act.addContent(XPDLUtil.element("Route"));
        } else if (activity instanceof BlockActivity) {
            Element block = XPDLUtil.element("BlockActivity");
            block.setAttribute("BlockId", ((BlockActivity) activity).getActivitySetId());
            act.addContent(block);
        } else {
            Element implementation = XPDLUtil.element("Implementation");
            if (activity instanceof Subflow) {
                String workflowId = ((Subflow) activity).getIdWorkflowConcerned();
                Element subflow = XPDLUtil.element("SubFlow");
                // A subflow with no workflow yet gets Id="", which toModel turns back into null;
                // Execution is always SYNCHR.
                subflow.setAttribute("Id", workflowId == null ? "" : workflowId);
                subflow.setAttribute("Execution", "SYNCHR");
                implementation.addContent(subflow);
            } else {
                implementation.addContent(XPDLUtil.element("No"));
            }
            act.addContent(implementation);
        }
        if (activity instanceof AtomicActivity) {
            String performer = ((AtomicActivity) activity).getPerformer();
            // A performer name known to the map is replaced by its participant id, and an unknown
            // name is written as it is. A null performer gives no Performer element, because
            // addText skips null text.
            if (performer != null && participantIds != null
                && participantIds.containsKey(performer)) {
                performer = (String) participantIds.get(performer);
            }
            XPDLUtil.addText(act, "Performer", performer);
        }
        if (activity.getStartMode() != null) {
            Element startMode = XPDLUtil.element("StartMode");
            // Any start mode other than exactly "Manual" is written as Automatic, so a lower-case
            // "manual" reads back as "Automatic".
            startMode.addContent(XPDLUtil.element(MANUAL.equals(activity.getStartMode())
                                                  ? MANUAL : "Automatic"));
            act.addContent(startMode);
        }
        if (activity.getJoin() != null) {
            Element join = XPDLUtil.element("Join");
            String type = activity.getJoin();
            // Strips the model's suffix, so "AND_JOIN" is written as Type="AND"; a value without
            // the suffix is written unchanged.
            if (type.endsWith(JOIN_SUFFIX)) {
                type = type.substring(0, type.length() - JOIN_SUFFIX.length());
            }
            join.setAttribute("Type", type);
            Element restriction = XPDLUtil.element("TransitionRestriction");
            restriction.addContent(join);
            Element restrictions = XPDLUtil.element("TransitionRestrictions");
            restrictions.addContent(restriction);
            act.addContent(restrictions);
        }
        writeExtendedAttributes(act);
        // The element is attached to the parent only once it is complete, and the same element is
        // returned.
        parent.addContent(act);
        return act;
    }

    /**
     * Writes hooks, deadlines, properties, propagated properties and positions, then the
     * atomic-only and subflow-only entries. Each addExtendedAttribute call appends to the one
     * ExtendedAttributes element of act.
     */
    private void writeExtendedAttributes(Element act) {
        for (Iterator iter = activity.getHooks().iterator(); iter.hasNext();) {
            ((Hook) iter.next()).getXPLDElement().toXML(act);
        }
        // Each deadline's condition becomes the Value attribute. Its hook, if any, is nested as a
        // child element, which readExtendedAttributes finds by the hook element name.
        for (Iterator iter = activity.getDeadLines().iterator(); iter.hasNext();) {
            DeadLine deadLine = (DeadLine) iter.next();
            Element ea = XPDLUtil.addExtendedAttribute(act, DEADLINE, deadLine.getCondition());
            if (deadLine.getHook() != null) {
                ea.addContent(deadLine.getHook().getXPLDElement().toElement());
            }
        }
        // The full datafield is written inside the attribute. On reading it is rebuilt and
        // replaced by the process's own datafield when an equal one of that name exists there.
        for (Iterator iter = activity.getProperties().iterator(); iter.hasNext();) {
            Datafield datafield = ((Property) iter.next()).getDatafield();
            Element ea = XPDLUtil.addExtendedAttribute(act, PROPERTY, datafield.getName());
            ea.addContent(XPDLProEdProject.datafieldToXML(datafield));
        }
        // Only the toString of each propagated property is kept.
        for (Iterator iter = activity.getPropagatedProperties().iterator(); iter.hasNext();) {
            XPDLUtil.addExtendedAttribute(act, PROPAGATED_PROPERTY, iter.next().toString());
        }
        // Positions are stored as "x,y", so a point (120, 45) becomes "120,45". On reading,
        // toPoint gives null for missing or malformed text.
        if (activity.getPositionInActivityView() != null) {
            XPDLUtil.addExtendedAttribute(act, ACTIVITY_VIEW,
                                          XPDLUtil.toText(activity.getPositionInActivityView()));
        }
        if (activity.getPositionInParticipantView() != null) {
            XPDLUtil.addExtendedAttribute(act, PARTICIPANT_VIEW,
                                          XPDLUtil.toText(activity.getPositionInParticipantView()));
        }
        if (activity instanceof AtomicActivity) {
            AtomicActivity atomic = (AtomicActivity) activity;
            PerformerAssignment assignment = atomic.getPerformerAssignment();
            if (assignment != null) {
                // The assignment's value goes in the Value attribute and its type in a child
                // element of the editor namespace; a null type gives no child.
                Element ea = XPDLUtil.addExtendedAttribute(act, PERFORMER_ASSIGNMENT,
                                                           assignment.getValue());
                XPDLUtil.addProEd(ea, "Type", assignment.getType());
            }
            if (atomic.getMultiInstanceData() != null) {
                Element ea = XPDLUtil.addExtendedAttribute(act, MULTI_INSTANTIATION, null);
                String[] data = atomic.getMultiInstanceData();
                // Null entries are written as empty Value elements, so they read back as "" rather
                // than null, while the array length is kept.
                for (int i = 0; i < data.length; i++) {
                    XPDLUtil.addProEd(ea, "Value", data[i] == null ? "" : data[i]);
                }
            }
        }
        if (activity instanceof Subflow) {
            Subflow subflow = (Subflow) activity;
            if (subflow.getFile() != null) {
                XPDLUtil.addExtendedAttribute(act, SUBFLOW_FILE, subflow.getFile().getPath());
            }
            // The subflow's own workspace comes first; the owner frame is asked only when that is
            // null.
            String workspace = subflow.getWorkspace();
            if (workspace == null && owner != null) {
                workspace = owner.getSubflowWorkspaceEAString(subflow);
            }
            if (workspace != null) {
                XPDLUtil.addExtendedAttribute(act, SUBFLOW_WORKSPACE, workspace);
            }
        }
    }

    /**
     * Builds the activity of an Activity element; the content of a block activity, the workflow
     * of a subflow and the propagated properties are left to the caller.
     *
     * @param participantNames participant id -> participant name
     */
    static ProcessActivity toModel(Element act, WorkflowProcess workflow, Map participantNames) {
        // An Activity without a Name attribute takes its Id as the name.
        String name = act.getAttributeValue("Name");
        if (name == null) {
            name = act.getAttributeValue("Id");
        }
        String description = XPDLUtil.childText(act, "Description");
        Element startModeElement = XPDLUtil.child(act, "StartMode");
        // A StartMode element without a Manual child gives "Automatic"; no StartMode element at
        // all gives null.
        String startMode = startModeElement == null ? null
            : XPDLUtil.child(startModeElement, MANUAL) != null ? MANUAL : "Automatic";
        // child returns null for a null parent, so a missing level anywhere in this chain yields a
        // null join without an exception.
        Element join = XPDLUtil.child(XPDLUtil.child(XPDLUtil.child(act,
            "TransitionRestrictions"), "TransitionRestriction"), "Join");
        String joinType = join == null ? null : join.getAttributeValue("Type");
        // Restores the model's suffix, so Type="XOR" gives "XOR_JOIN"; any other value is kept as
        // read.
        if ("AND".equals(joinType) || "XOR".equals(joinType)) {
            joinType += JOIN_SUFFIX;
        }
        Element subflowElement = XPDLUtil.child(XPDLUtil.child(act, "Implementation"), "SubFlow");

        // The kind follows the same precedence as toXML. Anything else, including
        // Implementation/No or no Implementation at all, becomes atomic.
        ProcessActivity activity;
        if (XPDLUtil.child(act, "Route") != null) {
            activity = new RouteActivity(name, workflow);
        } else if (XPDLUtil.child(act, "BlockActivity") != null) {
            BlockActivity block = new BlockActivity(name, workflow);
            block.setActivitySetId(XPDLUtil.child(act, "BlockActivity")
                                   .getAttributeValue("BlockId"));
            activity = block;
        } else if (subflowElement != null) {
            Subflow subflow = new Subflow(name, workflow);
            String workflowId = subflowElement.getAttributeValue("Id");
            // An empty or missing Id maps back to null, matching the "" written for a subflow
            // without workflow.
            subflow.setIdWorkflowConcerned(workflowId == null || workflowId.length() == 0
                                           ? null : workflowId);
            String file = XPDLUtil.getExtendedAttribute(act, SUBFLOW_FILE);
            subflow.setFile(file == null ? null : new File(file));
            subflow.setWorkspace(XPDLUtil.getExtendedAttribute(act, SUBFLOW_WORKSPACE));
            activity = subflow;
        } else {
            activity = readAtomic(act, name, workflow, participantNames);
        }
        // These settings and the extended attributes are applied after the kind-specific
        // construction, so every kind gets them.
        activity.setDescription(description == null ? "" : description);
        activity.setStartMode(startMode);
        activity.setJoin(joinType);
        readExtendedAttributes(act, activity, workflow);
        return activity;
    }

    private static AtomicActivity readAtomic(Element act, String name, WorkflowProcess workflow,
                                             Map participantNames) {
        AtomicActivity atomic = new AtomicActivity(name, workflow);
        String performer = XPDLUtil.childText(act, "Performer");
        // Participant ids are mapped back to names through the id-to-name map. A performer not in
        // the map, or any performer when the map is null, is kept as read.
        if (performer != null && participantNames != null
            && participantNames.containsKey(performer)) {
            performer = (String) participantNames.get(performer);
        }
        atomic.setPerformer(performer);
        // Only the first PerformerAssignment attribute is used: its Type child gives the type and
        // its Value attribute the value.
        List list = XPDLUtil.getExtendedAttributes(act, PERFORMER_ASSIGNMENT);
        if (!list.isEmpty()) {
            Element ea = (Element) list.get(0);
            atomic.setPerformerAssignment(new PerformerAssignment(XPDLUtil.childText(ea, "Type"),
                                                                  ea.getAttributeValue("Value")));
        }
        list = XPDLUtil.getExtendedAttributes(act, MULTI_INSTANTIATION);
        if (!list.isEmpty()) {
            // Value children are read in document order whatever their namespace. An attribute
            // with none gives an empty array rather than null.
            List values = XPDLUtil.children((Element) list.get(0), "Value");
            String[] data = new String[values.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((Element) values.get(i)).getText();
            }
            atomic.setMultiInstanceData(data);
        }
        return atomic;
    }

    private static void readExtendedAttributes(Element act, ProcessActivity activity,
                                               WorkflowProcess workflow) {
        for (Iterator iter = XPDLUtil.getExtendedAttributes(act, XPDLHook.HOOK).iterator();
             iter.hasNext();) {
            activity.getHooks().add(XPDLHook.toModel((Element) iter.next()));
        }
        for (Iterator iter = XPDLUtil.getExtendedAttributes(act, DEADLINE).iterator();
             iter.hasNext();) {
            Element ea = (Element) iter.next();
            // The condition comes from the Value attribute and is null when that attribute is
            // absent.
            DeadLine deadLine = new DeadLine(ea.getAttributeValue("Value"));
            Element hook = XPDLUtil.child(ea, XPDLHook.HOOK);
            if (hook != null) {
                deadLine.setHook(XPDLHook.toModel(hook));
            }
            activity.getDeadLines().add(deadLine);
        }
        for (Iterator iter = XPDLUtil.getExtendedAttributes(act, PROPERTY).iterator();
             iter.hasNext();) {
            // A Property attribute without a DataField child is skipped.
            Element dataField = XPDLUtil.child((Element) iter.next(), "DataField");
            if (dataField == null) {
                continue;
            }
            Datafield datafield = XPDLProEdProject.datafieldToModel(dataField, workflow);
            // the property shares the process's datafield when the process holds it too
            Datafield shared = workflow.getDatafieldByName(datafield.getName());
            activity.getProperties().add(new Property(datafield.equals(shared) ? shared
                                                      : datafield));
        }
        // A missing or malformed position sets null.
        activity.setPositionInActivityView(XPDLUtil.toPoint(
            XPDLUtil.getExtendedAttribute(act, ACTIVITY_VIEW)));
        activity.setPositionInParticipantView(XPDLUtil.toPoint(
            XPDLUtil.getExtendedAttribute(act, PARTICIPANT_VIEW)));
    }
}
