/*
 * Converts a project model to and from an XPDL 1.0 JDOM document. Writing goes toXML, then
 * processToXML for each process, then collectionToXML for each activity set and for the process
 * itself. One identity map of activity ids is shared across all of these, so transitions and
 * iterations name the same ids as the activities they join. Reading goes the other way: toModel,
 * then processToModel, then collectionToModel, which recurses into the activity set of each block
 * activity; hooks, iterations and propagated properties are resolved only after every activity of
 * the process is read, and subflows only after every process of the package is read. saveSubflows
 * writes edited subflow processes back into their own files, and the static subflowDepth caps how
 * deep nested subflow loads go.
 */
package org.ow2.proed.xpdl;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ActivitySet;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.graphModel.exception.TransitionException;

/**
 * <p>Description: XPDL 1.0 form of a project: a Package whose WorkflowProcesses are the
 * project's processes (the first one being the main workflow), each with its DataFields,
 * Participants, ActivitySets (the content of block activities), Activities and Transitions.
 * Zoom, grid, the hooks of a process and the iterations are ExtendedAttributes.</p>
 * toModel reads back everything toXML writes; the workflow of a subflow is loaded from the
 * subflow's own file (or found among the package's processes).
 */
public class XPDLProEdProject {

    /**
     * These names are used both when writing ExtendedAttributes and when reading them back, so
     * changing one changes the file format in both directions.
     */
    private static final String ZOOM = "Zoom";
    private static final String GRID_VISIBLE = "GridVisible";
    private static final String PROPERTY_ACTIVITY = "PropertyActivity";
    private static final String ENUMERATION_VALUE = "EnumerationValue";
    private static final String MAPPER = "Mapper";
    private static final String ITERATION = "Iteration";
    private static final String BEND_POINT = "BendPoint";
    //Depth of nested subflow files loaded, against files that refer to each other
    private static final int MAX_SUBFLOW_DEPTH = 8;
    /**
     * Static, so it is shared by every call in the program. It counts the resolveSubflow file
     * loads in progress and is raised and lowered around each load, so it returns to its old value
     * even when the load throws.
     */
    private static int subflowDepth;

    /**
     * Null when the instance is made only to call processToXML (saveSubflows, processText);
     * processToXML and its helpers never read it.
     */
    private ProEdProject project;
    /**
     * Passed on to each XPDLProcessActivity when writing.
     */
    private MainFrame owner;

    public XPDLProEdProject(ProEdProject project, MainFrame owner) {
        this.project = project;
        this.owner = owner;
    }

    /**
     * Writes the project as the root Package of the document.
     */
    public void toXML(Document document) {
        Element pkg = XPDLUtil.element("Package");
        pkg.addNamespaceDeclaration(XPDLUtil.PROED);
        // The used-id set passed is null, so the package Id comes only from the project name.
        pkg.setAttribute("Id", XPDLUtil.uniqueId(project.getName(), null));
        // Name is left out when null; toModel then takes the Id as the project name.
        if (project.getName() != null) {
            pkg.setAttribute("Name", project.getName());
        }
        Element header = XPDLUtil.element("PackageHeader");
        XPDLUtil.addText(header, "XPDLVersion", "1.0");
        XPDLUtil.addText(header, "Vendor", "ProEd");
        // An empty description is not written; reading turns a missing Description into "".
        if (project.getDescription() != null && project.getDescription().length() > 0) {
            XPDLUtil.addText(header, "Description", project.getDescription());
        }
        pkg.addContent(header);
        Element conformance = XPDLUtil.element("ConformanceClass");
        conformance.setAttribute("GraphConformance", "NON_BLOCKED");
        pkg.addContent(conformance);
        Element processes = XPDLUtil.element("WorkflowProcesses");
        if (project.getMyProcesses() != null) {
            for (Iterator iter = project.getMyProcesses().iterator(); iter.hasNext();) {
                processes.addContent(processToXML((WorkflowProcess) iter.next()));
            }
        }
        pkg.addContent(processes);
        // Zoom is written only when set, but the grid flag is always written, so reading always
        // restores it from files written here.
        if (project.getZoom() != null) {
            XPDLUtil.addExtendedAttribute(pkg, ZOOM, project.getZoom());
        }
        XPDLUtil.addExtendedAttribute(pkg, GRID_VISIBLE, String.valueOf(project.isGridVisible()));
        // Replaces any root the document already had.
        document.setRootElement(pkg);
    }

    /**
     * Child order: ProcessHeader, an optional RedefinableHeader, DataFields, Participants,
     * ActivitySets, Activities, Transitions, then ExtendedAttributes for hooks and iterations.
     * Lists with no children are left out.
     */
    private Element processToXML(WorkflowProcess workflow) {
        Element process = XPDLUtil.element("WorkflowProcess");
        // The Id is what resolveSubflow and saveSubflows match against idWorkflowConcerned, so a
        // process without one cannot be found by a subflow.
        if (workflow.getId() != null) {
            process.setAttribute("Id", workflow.getId());
        }
        if (workflow.getName() != null) {
            process.setAttribute("Name", workflow.getName());
        }
        process.setAttribute("AccessLevel", "PUBLIC");
        Element header = XPDLUtil.element("ProcessHeader");
        if (workflow.getDescription() != null && workflow.getDescription().length() > 0) {
            XPDLUtil.addText(header, "Description", workflow.getDescription());
        }
        process.addContent(header);
        if (workflow.getVersion() != null) {
            Element redefinable = XPDLUtil.element("RedefinableHeader");
            XPDLUtil.addText(redefinable, "Version", workflow.getVersion());
            process.addContent(redefinable);
        }
        Element dataFields = XPDLUtil.element("DataFields");
        for (Iterator iter = workflow.getDatafields().iterator(); iter.hasNext();) {
            dataFields.addContent(datafieldToXML((Datafield) iter.next()));
        }
        addIfFilled(process, dataFields);

        // Maps participant name to the id written for it; XPDLProcessActivity gets this map so an
        // activity can point to its performer by id. When two participants share a name, the later
        // id replaces the earlier one in the map.
        Map participantIds = new HashMap();
        Set usedIds = new HashSet();
        Element participants = XPDLUtil.element("Participants");
        for (Iterator iter = workflow.getParticipants().iterator(); iter.hasNext();) {
            Participant participant = (Participant) iter.next();
            String id = XPDLUtil.uniqueId(participant.getName(), usedIds);
            participantIds.put(participant.getName(), id);
            participants.addContent(participantToXML(participant, id));
        }
        addIfFilled(process, participants);

        // Keyed by object identity, so two activities with equal names still get separate entries.
        // The same instance gets one id whether it is first met as an activity, as a transition
        // end or as an iteration end.
        Map activityIds = new IdentityHashMap();
        // This one set is shared by every activity set, the process's own activities, all
        // transitions and all iterations, so uniqueId can keep their ids apart across the whole
        // process.
        usedIds = new HashSet();
        Element sets = XPDLUtil.element("ActivitySets");
        // Activity sets are written, and their activity ids assigned, before the process's own
        // activities.
        for (Iterator iter = workflow.getActivitySets().iterator(); iter.hasNext();) {
            ActivitySet set = (ActivitySet) iter.next();
            Element setElement = XPDLUtil.element("ActivitySet");
            setElement.setAttribute("Id", set.getActivitySetId());
            collectionToXML(set, setElement, activityIds, usedIds, participantIds);
            sets.addContent(setElement);
        }
        addIfFilled(process, sets);
        // The process itself is a collection: its Activities and Transitions go directly under the
        // WorkflowProcess element.
        collectionToXML(workflow, process, activityIds, usedIds, participantIds);

        for (Iterator iter = workflow.getHooks().iterator(); iter.hasNext();) {
            ((Hook) iter.next()).getXPLDElement().toXML(process);
        }
        // Iterations of every collection are written as ExtendedAttributes of the process element,
        // not of the set. The ActivitySet child (null for the process) is what tells
        // iterationToModel where each one belongs.
        iterationsToXML(process, workflow, null, activityIds, usedIds);
        for (Iterator iter = workflow.getActivitySets().iterator(); iter.hasNext();) {
            ActivitySet set = (ActivitySet) iter.next();
            iterationsToXML(process, set, set.getActivitySetId(), activityIds, usedIds);
        }
        return process;
    }

    /**
     * Keeps empty list elements such as DataFields or Transitions out of the output.
     */
    private static void addIfFilled(Element parent, Element list) {
        if (!list.getChildren().isEmpty()) {
            parent.addContent(list);
        }
    }

    /**
     * Writes the Activities and Transitions of a process or an activity set.
     */
    private void collectionToXML(CollectionElement collection, Element parent, Map activityIds,
                                 Set usedIds, Map participantIds) {
        Element activities = XPDLUtil.element("Activities");
        for (Iterator iter = collection.getProcessActivities().iterator(); iter.hasNext();) {
            ProcessActivity activity = (ProcessActivity) iter.next();
            // The activity id comes from idOf, so one that already got an id as a transition or
            // iteration end keeps it.
            new XPDLProcessActivity(activity, idOf(activity, activityIds, usedIds),
                                    participantIds, owner).toXML(activities);
        }
        addIfFilled(parent, activities);
        Element transitions = XPDLUtil.element("Transitions");
        for (Iterator iter = collection.getTransitions().iterator(); iter.hasNext();) {
            Transition transition = (Transition) iter.next();
            // idOf returns the id already given to an activity that was written. An end that
            // belongs to no written collection gets a fresh id that no Activity carries, and
            // collectionToModel will then log and drop that transition.
            String from = idOf(transition.getSource(), activityIds, usedIds);
            String to = idOf(transition.getTarget(), activityIds, usedIds);
            Element t = XPDLUtil.element("Transition");
            // Built from the end ids, e.g. from "A" to "B" gives a base of "Tr_A_B", which
            // uniqueId is given usedIds to work from.
            t.setAttribute("Id", XPDLUtil.uniqueId("Tr_" + from + "_" + to, usedIds));
            t.setAttribute("From", from);
            t.setAttribute("To", to);
            t.setAttribute("Name", transition.getName());
            String condition = transition.getExpression();
            // A condition is written only when it is non-blank and not NO_CONDITION once trimmed.
            // The text written is the untrimmed one.
            if (condition != null && condition.trim().length() > 0
                && !Transition.NO_CONDITION.equals(condition.trim())) {
                Element c = XPDLUtil.addText(t, "Condition", condition);
                c.setAttribute("Type", "CONDITION");
            }
            for (Iterator p = transition.getBendPoints().iterator(); p.hasNext();) {
                Point point = (Point) p.next();
                XPDLUtil.addExtendedAttribute(t, BEND_POINT, point.x + "," + point.y);
            }
            transitions.addContent(t);
        }
        addIfFilled(parent, transitions);
    }

    /**
     * Gives an activity its id the first time it is asked for and returns the same id afterwards.
     * This is why writing order decides which activity gets which id.
     */
    private static String idOf(ProcessActivity activity, Map activityIds, Set usedIds) {
        String id = (String) activityIds.get(activity);
        if (id == null) {
            id = XPDLUtil.uniqueId(activity.getName(), usedIds);
            activityIds.put(activity, id);
        }
        return id;
    }

    private static void iterationsToXML(Element process, CollectionElement collection,
                                        String setId, Map activityIds, Set usedIds) {
        for (Iterator iter = collection.getIterations().iterator(); iter.hasNext();) {
            Iteration iteration = (Iteration) iter.next();
            // An iteration with a missing end is not written at all.
            if (iteration.getSourceActivity() == null || iteration.getTargetActivity() == null) {
                continue;
            }
            // The attribute's Value holds the condition, and From and To hold the activity ids as
            // idOf gives them.
            Element ea = XPDLUtil.addExtendedAttribute(process, ITERATION,
                                                       iteration.getCondition());
            XPDLUtil.addProEd(ea, "From",
                              idOf(iteration.getSourceActivity(), activityIds, usedIds));
            XPDLUtil.addProEd(ea, "To", idOf(iteration.getTargetActivity(), activityIds, usedIds));
            XPDLUtil.addProEd(ea, "ActivitySet", setId);
        }
    }

    /**
     * The DataField element of a datafield: BasicType or EnumerationType, initial value and
     * description; the property flag is an ExtendedAttribute.
     */
    static Element datafieldToXML(Datafield datafield) {
        Element df = XPDLUtil.element("DataField");
        // With a null used-id set, two datafields with the same name get the same Id.
        df.setAttribute("Id", XPDLUtil.uniqueId(datafield.getName(), null));
        if (datafield.getName() != null) {
            df.setAttribute("Name", datafield.getName());
        }
        df.setAttribute("IsArray", "FALSE");
        Element dataType = XPDLUtil.element("DataType");
        String[] values = datafield.getEnumerationValues();
        if (datafield.getType() == Datafield.Type.ENUM) {
            Element enumeration = XPDLUtil.element("EnumerationType");
            for (int i = 0; values != null && i < values.length; i++) {
                Element value = XPDLUtil.element("EnumerationValue");
                value.setAttribute("Name", values[i]);
                enumeration.addContent(value);
            }
            dataType.addContent(enumeration);
        } else if (datafield.getType() != null) {
            Element basic = XPDLUtil.element("BasicType");
            basic.setAttribute("Type", datafield.getType().name());
            dataType.addContent(basic);
        }
        df.addContent(dataType);
        XPDLUtil.addText(df, "InitialValue", datafield.getInitialValue());
        if (datafield.getDescription() != null && datafield.getDescription().length() > 0) {
            XPDLUtil.addText(df, "Description", datafield.getDescription());
        }
        // Written only when true; on reading, Boolean.valueOf of a missing value gives false.
        if (datafield.isPropertyActivity()) {
            XPDLUtil.addExtendedAttribute(df, PROPERTY_ACTIVITY, "true");
        }
        if (datafield.getType() != Datafield.Type.ENUM) {
            for (int i = 0; values != null && i < values.length; i++) {
                XPDLUtil.addExtendedAttribute(df, ENUMERATION_VALUE, values[i]);
            }
        }
        return df;
    }

    private static Element participantToXML(Participant participant, String id) {
        Element p = XPDLUtil.element("Participant");
        p.setAttribute("Id", id);
        if (participant.getName() != null) {
            p.setAttribute("Name", participant.getName());
        }
        Element type = XPDLUtil.element("ParticipantType");
        // Read back by participantToModel, where a type the Participant constructor rejects makes
        // the whole participant be dropped.
        type.setAttribute("Type", participant.getType());
        p.addContent(type);
        XPDLUtil.addText(p, "Description", participant.getDescription());
        // The mapper's class name goes in the Value and its type in a child; reading takes only
        // the first Mapper attribute.
        if (participant.getMapper() != null) {
            Element ea = XPDLUtil.addExtendedAttribute(p, MAPPER,
                                                       participant.getMapper().getClassName());
            XPDLUtil.addProEd(ea, "Type", participant.getMapper().getType());
        }
        return p;
    }

    //------------------------------------------------------------------ subflows

    /**
     * Writes back into its own file the process of each subflow of the project (at any depth)
     * that was edited since it was read from that file: it replaces there the process of the
     * subflow's idWorkflowConcerned, and the rest of the file stays as it was. The file is found
     * as Subflow.createWorkflow finds it.
     * @return the files written
     */
    public static List saveSubflows(ProEdProject project, MainFrame owner) throws IOException {
        // Step one: gather every subflow reachable from the project's processes, through block
        // activities and through the workflows of the subflows themselves.
        List subflows = new ArrayList();
        // An identity set, so a workflow reached through two subflows, or a ring of subflows, is
        // walked only once.
        Set seen = Collections.newSetFromMap(new IdentityHashMap());
        for (Iterator iter = project.getMyProcesses().iterator(); iter.hasNext();) {
            collectSubflows((CollectionElement) iter.next(), subflows, seen);
        }
        // Path to loaded document, so several subflows stored in one file all edit the same
        // document and that file is written once.
        Map documents = new HashMap();
        // Linked, so the returned files follow the order of their first matching subflow.
        Map files = new LinkedHashMap();
        // New texts are stored on the subflows only after every file is written. If a write
        // throws, no subflow's saved text changes and the same processes still count as edited
        // next time.
        Map texts = new IdentityHashMap();
        for (Iterator iter = subflows.iterator(); iter.hasNext();) {
            Subflow subflow = (Subflow) iter.next();
            File file = subflow.getSourceFile(owner);
            // processToXML never reads the project, so a throwaway instance with a null project is
            // enough.
            Element edited = subflow.getWorkflow() == null ? null
                : new XPDLProEdProject(null, owner).processToXML(subflow.getWorkflow());
            // Written with the same outputter setup as processText, so the result can be compared
            // as a string with the text kept when the subflow was read.
            String text = edited == null ? null : new XMLOutputter().outputString(edited);
            // Skipped when the subflow has no workflow, its text is unchanged, or its file is
            // absent.
            if (text == null || text.equals(subflow.getSavedProcess()) || file == null || !file.exists()) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (!documents.containsKey(path)) {
                documents.put(path, Utils.loadXMLDocument(path));
            }
            // Only WorkflowProcess elements directly under the root's WorkflowProcesses are
            // searched.
            Element processes = XPDLUtil.child(((Document) documents.get(path)).getRootElement(),
                                               "WorkflowProcesses");
            for (Iterator e = XPDLUtil.children(processes, "WorkflowProcess").iterator(); e.hasNext();) {
                Element process = (Element) e.next();
                if (process.getAttributeValue("Id") != null
                    && process.getAttributeValue("Id").equals(subflow.getIdWorkflowConcerned())) {
                    // Replaces the old process at the same index, so its position and every other
                    // process and element in the file stay as they were.
                    processes.setContent(processes.indexOf(process), edited);
                    files.put(path, file);
                    texts.put(subflow, text);
                }
            }
        }
        // Only files in which a process was actually replaced are written.
        for (Iterator iter = files.keySet().iterator(); iter.hasNext();) {
            String path = (String) iter.next();
            OutputStream out = new FileOutputStream(path);
            try {
                XPDLUtil.fileOutputter().output((Document) documents.get(path), out);
            } finally {
                out.close();
            }
        }
        for (Iterator iter = texts.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ((Subflow) entry.getKey()).setSavedProcess((String) entry.getValue());
        }
        // Copied, so the caller gets a list apart from the internal map.
        return new ArrayList(files.values());
    }

    /**
     * The XPDL text of the process, as toXML writes it.
     */
    public static String processText(WorkflowProcess workflow, MainFrame owner) {
        // Same outputter as saveSubflows uses, so this text is what subflow.getSavedProcess must
        // equal for a process to count as unedited.
        return new XMLOutputter().outputString(new XPDLProEdProject(null, owner).processToXML(workflow));
    }

    /**
     * Depth-first: a subflow is listed before the subflows inside its own workflow.
     */
    private static void collectSubflows(CollectionElement collection, List subflows, Set seen) {
        if (collection == null || !seen.add(collection)) {
            return;
        }
        for (Iterator iter = collection.getProcessActivities().iterator(); iter.hasNext();) {
            Object activity = iter.next();
            if (activity instanceof Subflow) {
                subflows.add(activity);
                collectSubflows(((Subflow) activity).getWorkflow(), subflows, seen);
            } else if (activity instanceof BlockActivity) {
                // Block activities are not listed themselves; only their activity sets are
                // searched.
                collectSubflows(((BlockActivity) activity).getActivitySet(), subflows, seen);
            }
        }
    }

    //------------------------------------------------------------------ reading

    /**
     * The project of an XPDL document, or null (logged) when the document holds no Package.
     */
    public static ProEdProject toModel(Document document, MainFrame owner) {
        // Any RuntimeException while reading, such as a bad number in a bend point, is logged and
        // yields null instead of a partial project.
        try {
            Element pkg = document == null || !document.hasRootElement() ? null
                : document.getRootElement();
            if (pkg == null || !"Package".equals(pkg.getName())) {
                Trace.warning(XPDLProEdProject.class, "toModel", "No XPDL Package");
                return null;
            }
            String name = pkg.getAttributeValue("Name");
            // Name falls back to the package Id, mirroring how toXML writes them.
            ProEdProject project = new ProEdProject(name == null ? pkg.getAttributeValue("Id")
                                                    : name, false);
            String description = XPDLUtil.childText(XPDLUtil.child(pkg, "PackageHeader"),
                                                    "Description");
            project.setDescription(description == null ? "" : description);
            project.setZoom(XPDLUtil.getExtendedAttribute(pkg, ZOOM));
            String grid = XPDLUtil.getExtendedAttribute(pkg, GRID_VISIBLE);
            if (grid != null) {
                // Without a GridVisible attribute, the new project keeps its own grid default.
                project.setGridVisible(Boolean.valueOf(grid).booleanValue());
            }
            WorkflowProcesses processes = new WorkflowProcesses();
            project.setMyProcesses(processes);
            // Subflows are gathered while reading and resolved only after every process is in the
            // list, so a subflow can refer to a process that comes later in the package.
            List subflows = new ArrayList();
            for (Iterator iter = XPDLUtil.grandChildren(pkg, "WorkflowProcesses",
                                                        "WorkflowProcess").iterator();
                 iter.hasNext();) {
                processes.add(processToModel((Element) iter.next(), subflows));
            }
            for (Iterator iter = subflows.iterator(); iter.hasNext();) {
                resolveSubflow((Subflow) iter.next(), processes, owner);
            }
            return project;
        } catch (RuntimeException e) {
            Trace.error(XPDLProEdProject.class, "toModel", e);
            return null;
        }
    }

    private static WorkflowProcess processToModel(Element process, List subflows) {
        String name = process.getAttributeValue("Name");
        // The process name falls back to its Id.
        WorkflowProcess workflow = new WorkflowProcess(name == null
                                                       ? process.getAttributeValue("Id") : name);
        workflow.setId(process.getAttributeValue("Id"));
        String description = XPDLUtil.childText(XPDLUtil.child(process, "ProcessHeader"),
                                                "Description");
        workflow.setDescription(description == null ? "" : description);
        workflow.setVersion(XPDLUtil.childText(XPDLUtil.child(process, "RedefinableHeader"),
                                               "Version"));
        for (Iterator iter = XPDLUtil.grandChildren(process, "DataFields", "DataField")
                 .iterator(); iter.hasNext();) {
            workflow.addDatafield(datafieldToModel((Element) iter.next(), workflow));
        }
        // Participant id to name, filled by participantToModel and used by the activity reader to
        // turn performer ids back into names.
        Map participantNames = new HashMap();
        for (Iterator iter = XPDLUtil.grandChildren(process, "Participants", "Participant")
                 .iterator(); iter.hasNext();) {
            Participant participant = participantToModel((Element) iter.next(), workflow,
                                                         participantNames);
            if (participant != null) {
                workflow.getParticipants().add(participant);
            }
        }
        // Activity sets by Id; collectionToModel removes each one when a block activity reads it.
        Map sets = new HashMap();
        for (Iterator iter = XPDLUtil.grandChildren(process, "ActivitySets", "ActivitySet")
                 .iterator(); iter.hasNext();) {
            Element set = (Element) iter.next();
            sets.put(set.getAttributeValue("Id"), set);
        }
        Map activities = new HashMap();
        List propagated = new ArrayList();
        // Context slots: 0 sets, 1 activities by id, 2 participant names, 3 subflows, 4 propagated
        // pairs. collectionToModel reads them by these indexes.
        collectionToModel(workflow, process, workflow,
                          new Object[] {sets, activities, participantNames, subflows, propagated});

        for (Iterator iter = XPDLUtil.getExtendedAttributes(process, XPDLHook.HOOK).iterator();
             iter.hasNext();) {
            workflow.getHooks().add(XPDLHook.toModel((Element) iter.next()));
        }
        // Read after collectionToModel because iterations refer to activities by id and to
        // activity sets that must already exist.
        for (Iterator iter = XPDLUtil.getExtendedAttributes(process, ITERATION).iterator();
             iter.hasNext();) {
            iterationToModel((Element) iter.next(), workflow, activities);
        }
        // Each queued name is looked up among the properties of every activity of this process; a
        // property already in the list is not added twice.
        for (Iterator iter = propagated.iterator(); iter.hasNext();) {
            Object[] pair = (Object[]) iter.next();
            Property property = findProperty(activities.values(), (String) pair[1]);
            List list = ((ProcessActivity) pair[0]).getPropagatedProperties();
            if (property != null && !list.contains(property)) {
                list.add(property);
            }
        }
        return workflow;
    }

    /**
     * Reads the Activities and Transitions of a process or an activity set into the collection.
     *
     * @param context activity set id -> element, activity id -> activity, participant id ->
     *                name, subflows read, {activity, name} of propagated properties
     */
    private static void collectionToModel(CollectionElement collection, Element parent,
                                          WorkflowProcess workflow, Object[] context) {
        Map sets = (Map) context[0];
        Map activities = (Map) context[1];
        for (Iterator iter = XPDLUtil.grandChildren(parent, "Activities", "Activity").iterator();
             iter.hasNext();) {
            Element act = (Element) iter.next();
            ProcessActivity activity = XPDLProcessActivity.toModel(act, workflow,
                                                                   (Map) context[2]);
            // Shared across all sets and the process, keyed by XML id. A later activity with the
            // same id replaces the earlier entry.
            activities.put(act.getAttributeValue("Id"), activity);
            collection.addProcessActivity(activity);
            // Only queued here; resolveSubflow gives them their workflow after all processes are
            // read.
            if (activity instanceof Subflow) {
                ((List) context[3]).add(activity);
            }
            // Each PropagatedProperty attribute's Value is queued by name, not resolved now.
            for (Iterator p = XPDLUtil.getExtendedAttributes(act,
                     XPDLProcessActivity.PROPAGATED_PROPERTY).iterator(); p.hasNext();) {
                ((List) context[4]).add(new Object[] {activity,
                    ((Element) p.next()).getAttributeValue("Value")});
            }
            if (activity instanceof BlockActivity) {
                BlockActivity block = (BlockActivity) activity;
                // removed so that a set referring to itself is read only once
                Element set = (Element) sets.remove(block.getActivitySetId());
                // An ActivitySet that no block activity refers to is never read. The set's content
                // is read at once, before this collection's later activities.
                if (set != null) {
                    collectionToModel(block.getActivitySet(), set, workflow, context);
                }
            }
        }
        for (Iterator iter = XPDLUtil.grandChildren(parent, "Transitions", "Transition")
                 .iterator(); iter.hasNext();) {
            Element t = (Element) iter.next();
            // Looked up in the map shared with sets, so this collection's transitions can reach
            // any activity already read.
            ProcessActivity source = (ProcessActivity) activities.get(t.getAttributeValue("From"));
            ProcessActivity target = (ProcessActivity) activities.get(t.getAttributeValue("To"));
            if (source == null || target == null) {
                Trace.warning(XPDLProEdProject.class, "collectionToModel",
                              "Unknown end of transition " + t.getAttributeValue("Id"));
                continue;
            }
            try {
                Transition transition = new Transition(source, target, workflow);
                String name = t.getAttributeValue("Name");
                // A name matching the ends, e.g. "A-B" for source "A" and target "B", is not set
                // on the transition.
                if (name != null
                    && !name.equals(source.getName() + "-" + target.getName())) {
                    transition.setName(name);
                }
                // Set even when there is no Condition, in which case the value passed is whatever
                // childText gives for a missing child.
                transition.setExpression(XPDLUtil.childText(t, "Condition"));
                for (Iterator p = XPDLUtil.getExtendedAttributes(t, BEND_POINT).iterator();
                     p.hasNext();) {
                    // A value without a comma or with a non-number throws a RuntimeException.
                    // Nothing here catches it, so toModel returns null for the whole document.
                    String[] xy = ((Element) p.next()).getAttributeValue("Value").split(",");
                    transition.getBendPoints().add(new Point(Integer.parseInt(xy[0].trim()),
                                                             Integer.parseInt(xy[1].trim())));
                }
                collection.addTransition(transition);
            } catch (TransitionException e) {
                Trace.error(XPDLProEdProject.class, "collectionToModel", e);
            }
        }
    }

    private static void iterationToModel(Element ea, WorkflowProcess workflow, Map activities) {
        ProcessActivity source = (ProcessActivity) activities.get(XPDLUtil.childText(ea, "From"));
        ProcessActivity target = (ProcessActivity) activities.get(XPDLUtil.childText(ea, "To"));
        // An iteration whose ends are not among this process's activities is logged and dropped.
        if (source == null || target == null) {
            Trace.warning(XPDLProEdProject.class, "iterationToModel", "Unknown iteration end");
            return;
        }
        // Stays the process when ActivitySet is absent or matches no set. If several sets share
        // the id, the last one wins.
        CollectionElement collection = workflow;
        String setId = XPDLUtil.childText(ea, "ActivitySet");
        for (Iterator iter = workflow.getActivitySets().iterator(); iter.hasNext();) {
            ActivitySet set = (ActivitySet) iter.next();
            if (setId != null && setId.equals(set.getActivitySetId())) {
                collection = set;
            }
        }
        collection.addIteration(new Iteration(source, target, ea.getAttributeValue("Value")));
    }

    /**
     * The own property of one of the activities that wraps the datafield of that name, or null.
     */
    private static Property findProperty(java.util.Collection activities, String name) {
        for (Iterator iter = activities.iterator(); iter.hasNext();) {
            for (Iterator p = ((ProcessActivity) iter.next()).getProperties().iterator();
                 p.hasNext();) {
                Property property = (Property) p.next();
                if (name != null && name.equals(property.toString())) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * The datafield of a DataField element; an unknown basic type is read as STRING.
     */
    static Datafield datafieldToModel(Element df, WorkflowProcess workflow) {
        String name = df.getAttributeValue("Name");
        Element dataType = XPDLUtil.child(df, "DataType");
        Element enumeration = XPDLUtil.child(dataType, "EnumerationType");
        Element basic = XPDLUtil.child(dataType, "BasicType");
        Datafield.Type type = null;
        // By default the values come from EnumerationValue ExtendedAttributes and their Value
        // attribute. An EnumerationType replaces both the list and the attribute read (Name).
        List values = XPDLUtil.getExtendedAttributes(df, ENUMERATION_VALUE);
        String valueAttribute = "Value";
        if (enumeration != null) {
            type = Datafield.Type.ENUM;
            values = XPDLUtil.children(enumeration, "EnumerationValue");
            valueAttribute = "Name";
        } else if (basic != null) {
            try {
                // valueOf throws for an unknown name and for a missing Type attribute; both cases
                // fall to STRING.
                type = Datafield.Type.valueOf(basic.getAttributeValue("Type"));
            } catch (RuntimeException e) {
                Trace.warning(XPDLProEdProject.class, "datafieldToModel",
                              "Unknown type " + basic.getAttributeValue("Type"));
                type = Datafield.Type.STRING;
            }
        }
        Datafield datafield = new Datafield(name == null ? df.getAttributeValue("Id") : name,
                                            XPDLUtil.childText(df, "InitialValue"), type,
                                            workflow);
        // An empty list leaves the datafield's enumeration values unset.
        if (!values.isEmpty()) {
            String[] array = new String[values.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ((Element) values.get(i)).getAttributeValue(valueAttribute);
            }
            datafield.setEnumerationValues(array);
        }
        String description = XPDLUtil.childText(df, "Description");
        datafield.setDescription(description == null ? "" : description);
        // A missing attribute reads as false.
        datafield.setPropertyActivity(
            Boolean.valueOf(XPDLUtil.getExtendedAttribute(df, PROPERTY_ACTIVITY)).booleanValue());
        return datafield;
    }

    /**
     * The participant of a Participant element, or null (logged) for a type other than HUMAN
     * and SYSTEM.
     */
    private static Participant participantToModel(Element p, WorkflowProcess workflow,
                                                  Map participantNames) {
        String name = p.getAttributeValue("Name");
        if (name == null) {
            name = p.getAttributeValue("Id");
        }
        Element type = XPDLUtil.child(p, "ParticipantType");
        try {
            // A missing ParticipantType passes a null type, which the constructor may reject like
            // any unknown type.
            Participant participant = new Participant(name, type == null ? null
                                                      : type.getAttributeValue("Type"),
                                                      XPDLUtil.childText(p, "Description"),
                                                      workflow);
            List mapper = XPDLUtil.getExtendedAttributes(p, MAPPER);
            if (!mapper.isEmpty()) {
                // Only the first Mapper attribute is used.
                Element ea = (Element) mapper.get(0);
                participant.setMapper(new Mapper(XPDLUtil.childText(ea, "Type"),
                                                 ea.getAttributeValue("Value")));
            }
            // Recorded only when the participant is accepted, so activities naming a rejected
            // participant's id find no name.
            participantNames.put(p.getAttributeValue("Id"), name);
            return participant;
        } catch (ParticipantTypeException e) {
            Trace.error(XPDLProEdProject.class, "participantToModel", e);
            return null;
        }
    }

    /**
     * Gives the subflow its workflow: loaded from its file, else the process of the package it
     * refers to, else an empty process.
     */
    private static void resolveSubflow(Subflow subflow, WorkflowProcesses processes,
                                       MainFrame owner) {
        // With an owner, the stored path is first resolved through owner.getSubflowFile against
        // the subflow's workspace.
        if (owner != null && subflow.getFile() != null) {
            subflow.setFile(owner.getSubflowFile(subflow.getFile().getPath(),
                                                 subflow.getWorkspace()));
        }
        boolean loaded = false;
        // A file load is tried when the file exists, or when file, workspace and owner are all
        // given. It is skipped once MAX_SUBFLOW_DEPTH (8) nested loads are in progress, and the
        // package lookup below is used instead.
        if ((subflow.isFileExists() || (subflow.getFile() != null
                                        && subflow.getWorkspace() != null && owner != null))
            && subflowDepth < MAX_SUBFLOW_DEPTH) {
            subflowDepth++;
            try {
                loaded = subflow.createWorkflow(owner, null);
            } finally {
                subflowDepth--;
            }
        }
        // Runs only when the file load did not succeed, and stops at the first process whose Id
        // matches.
        for (Iterator iter = processes.iterator(); !loaded && iter.hasNext();) {
            WorkflowProcess workflow = (WorkflowProcess) iter.next();
            if (workflow.getId() != null
                && workflow.getId().equals(subflow.getIdWorkflowConcerned())) {
                subflow.setWorkflow(workflow);
                loaded = true;
            }
        }
        if (!loaded) {
            // As a last resort, an empty process named after the subflow, so its workflow is never
            // left null.
            subflow.setWorkflow(new WorkflowProcess(subflow.getName()));
        }
    }
}
