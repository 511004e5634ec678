package org.ow2.proed.graphModel;

/**
 * <p>Description: An activity without work of its own, used to join or split the flow.</p>
 */
public class RouteActivity extends ProcessActivity {

    /** Type string of a route activity. */
    public static final String TYPE = "ROUTEACTIVITY";

    public RouteActivity(String name, WorkflowProcess workflow) {
        this(name, null, null, null, workflow);
    }

    public RouteActivity(String name, String description, WorkflowProcess workflow) {
        this(name, description, null, null, workflow);
    }

    public RouteActivity(String name, String description, String startMode,
                         WorkflowProcess workflow) {
        this(name, description, startMode, null, workflow);
    }

    public RouteActivity(String name, String description, String startMode, String join,
                         WorkflowProcess workflow) {
        // Every constructor ends here, so every route activity is built with TYPE, and missing
        // values are passed as null.
        super(TYPE, name, description, startMode, join, workflow);
    }

    /**
     * Builds a route activity with the name and common data of another activity.
     */
    public static RouteActivity constructRouteActivity(ProcessActivity source) {
        // Only the name and container workflow go to the constructor. copyFrom, called once the
        // object exists, brings in the rest of the source's common data.
        RouteActivity activity = new RouteActivity(source.getName(),
                                                   source.getContainerWorkflow());
        activity.copyFrom(source);
        return activity;
    }
}
