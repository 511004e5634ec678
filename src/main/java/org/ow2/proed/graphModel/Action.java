/*
 * Fills a text template for an action attached to an event. generateInterHook first strips the
 * comment and metadata blocks. It then keeps or deletes the return-related blocks according to the
 * parameter that getReturnParam finds, and finally substitutes the event, target, project, node,
 * per-parameter, date and time placeholders. Parameter text always comes from getParamValue, so a
 * parameter renders the same in #value@name# and in #params#. The three name-part setters rebuild
 * the name through setName, which keeps the "action." prefix on it.
 */
package org.ow2.proed.graphModel;

import java.util.ArrayList;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Utils;
import org.ow2.proed.xpdl.XPDLHook;

/**
 * <p>Description: Actions apply only to Events. Actions are used to set additional function calls on the underlying events.</p>
 */
public class Action extends Hook {

	private String actionType;
    private String targetClass;
    private String targetFunction;
    /**
     * Raw list whose elements are cast to ActionParam by every reader, so any other element type
     * fails with ClassCastException; the first element flagged as return value plays the return
     * role.
     */
    private ArrayList targetParams;
    /**
     * Prefix that setName puts on each name it stores.
     */
    private static final String CST_ACTION_PACKAGE = "action.";

    public Action(String name) {
        super(name);
        Misc.unreachableStatement("Action is no more supported since ProEd v4!");
    }

    public Action(String event, String actionType, String targetClass,
                  String targetFunction, ArrayList targetParams) {
        // The Hook name is the dotted triple actionType.targetClass.targetFunction; for example
        // type java, class Foo, function bar gives java.Foo.bar.
        super("Interhook", actionType + "." + targetClass + "." +
              targetFunction, event);
        this.actionType = actionType;
        this.targetClass = targetClass;
        this.targetFunction = targetFunction;
        this.targetParams = targetParams;
        Misc.unreachableStatement("Action is no more supported since ProEd v4!");
    }

    /**
     * Input a Hook and return an Action
     * @param hook a Hook
     */
    public Action(Hook hook) {
        super(hook);
        Misc.unreachableStatement("Action is no more supported since ProEd v4!");
    }

    @Override
    public void setName(String name) {
        // Adds the prefix only when it is missing, so it never stacks: java.Foo.bar becomes
        // action.java.Foo.bar, and passing that result again leaves it unchanged. A null name
        // throws NullPointerException.
        if (name.startsWith(Action.CST_ACTION_PACKAGE, 0)) {
            this.name = name;
        } else {
            this.name = Action.CST_ACTION_PACKAGE + name;
        }
    }


    public boolean generateInterHook(String template, String projectName,
                                     String nodeName) {
        String result = template;

        ActionParam returnParam = this.getReturnParam();

        // As a regular expression the lazy [\s\S]*? span crosses line breaks and stops at the
        // first end marker, so each begin/end pair is removed on its own instead of everything
        // from the first begin to the last end.
        result = Utils.replaceAll(result, "#beginTemplateComment#[\\s\\S]*?#endTemplateComment#", "");
        result = Utils.replaceAll(result, "#beginMetadata#[\\s\\S]*?#endMetadata#", "");

        // One of the NoReturn, LocalReturn or GlobalReturn blocks survives with its markers
        // removed and the others are deleted whole; a global return parameter, for example, sets
        // #localReturn# to false and #globalReturn# to true.
        if (returnParam == null) {
            result = Utils.replaceAll(result, "#beginHasReturn#[\\s\\S]*?#endHasReturn#", "");
            result = Utils.replaceAll(result, "#beginLocalReturn#[\\s\\S]*?#endLocalReturn#", "");
            result = Utils.replaceAll(result, "#beginGlobalReturn#[\\s\\S]*?#endGlobalReturn#", "");
            result = Utils.replaceAll(result, "#beginNoReturn#", "");
            result = Utils.replaceAll(result, "#endNoReturn#", "");
            result = Utils.replaceAll(result, "#localReturn#", "false");
            result = Utils.replaceAll(result, "#globalReturn#", "false");
        } else {
            result = Utils.replaceAll(result, "#beginNoReturn#[\\s\\S]*?#endNoReturn#", "");
            result = Utils.replaceAll(result, "#beginHasReturn#", "");
            result = Utils.replaceAll(result, "#endHasReturn#", "");
            if (returnParam.isGlobal()) {
                result = Utils.replaceAll(result, "#beginLocalReturn#[\\s\\S]*?#endLocalReturn#", "");
                result = Utils.replaceAll(result, "#beginGlobalReturn#", "");
                result = Utils.replaceAll(result, "#endGlobalReturn#", "");
                result = Utils.replaceAll(result, "#localReturn#", "false");
                result = Utils.replaceAll(result, "#globalReturn#", "true");
            } else {
                result = Utils.replaceAll(result, "#beginGlobalReturn#[\\s\\S]*?#endGlobalReturn#", "");
                result = Utils.replaceAll(result, "#beginLocalReturn#", "");
                result = Utils.replaceAll(result, "#endLocalReturn#", "");
                result = Utils.replaceAll(result, "#localReturn#", "true");
                result = Utils.replaceAll(result, "#globalReturn#", "false");
            }
        }

        // Carriage returns are stripped before any value is inserted, so values substituted later
        // keep theirs.
        result = Utils.replaceAll(result, "\r", "");

        result = Utils.replaceAll(result, "#eventName#", toStringEvent());
        result = Utils.replaceAll(result, "#actionType#", actionType);
        result = Utils.replaceAll(result, "#targetClass#", targetClass);
        result = Utils.replaceAll(result, "#targetFunction#", targetFunction);

        result = Utils.replaceAll(result, "#projectName#", projectName);
        result = Utils.replaceAll(result, "#nodeName#", nodeName);

        // With no return parameter, #returnValue# and #returnValueType# become empty strings.
        String data = "";
        if (returnParam != null) {
            data = returnParam.getValue();
        }
        result = Utils.replaceAll(result, "#returnValue#", data);

        data = "";
        if (returnParam != null) {
            data = returnParam.getValueType();
        }
        result = Utils.replaceAll(result, "#returnValueType#", data);

        data = "";
        // Only non-return parameters are substituted, keyed by name: a parameter amount of type
        // fixed with value 5 turns #value@amount# into "5" with the quotes, and exactly one of
        // #global@amount# and #local@amount# into true.
        if (targetParams != null) {
            for (int i = 0; i < targetParams.size(); i++) {
                ActionParam param = (ActionParam)targetParams.get(i);
                if (!param.isReturnValue()) {

                    data = "#value@"+param.getName()+"#";
                    result = Utils.replaceAll(result, data, getParamValue(param));

                    data = "#valueType@"+param.getName()+"#";
                    result = Utils.replaceAll(result, data, param.getValueType());

                    data = "#paramType@"+param.getName()+"#";
                    result = Utils.replaceAll(result, data, param.getParamType());

                    if (param.isGlobal()) {
                        data = "#global@"+param.getName()+"#";
                        result = Utils.replaceAll(result, data, "true");

                        data = "#local@"+param.getName()+"#";
                        result = Utils.replaceAll(result, data, "false");

                    } else {
                        data = "#global@"+param.getName()+"#";
                        result = Utils.replaceAll(result, data, "false");

                        data = "#local@"+param.getName()+"#";
                        result = Utils.replaceAll(result, data, "true");
                    }
                }
            }
        }
        result = Utils.replaceAll(result, "#params#", getParamsString());

        // Date and time come from the same Date in the default locale's long style, so both
        // placeholders describe one instant.
        java.util.Date now = new java.util.Date();
        java.text.DateFormat dateFormat = java.text.DateFormat.
                                          getDateInstance(java.text.
                DateFormat.LONG);
        data = dateFormat.format(now);
        result = Utils.replaceAll(result, "#date#", data);

        java.text.DateFormat timeFormat = java.text.DateFormat.
                                          getTimeInstance(java.text.
                DateFormat.LONG);
        data = timeFormat.format(now);
        result = Utils.replaceAll(result, "#time#", data);

        return true;
    }

    /**
     * Joins the rendered non-return parameters with ", ", setting the separator only after the
     * first item: fixed a then attribute x gives "a", x. A null or empty list gives an empty
     * string.
     */
    private String getParamsString() {
        String paramsString = "";
        if (targetParams != null) {
            String sep = "";
            for (int i = 0; i < targetParams.size(); i++) {
                ActionParam param = (ActionParam)targetParams.get(i);
                if (!param.isReturnValue()) {
                    paramsString += sep;
                    sep = ", ";
                    paramsString += getParamValue(param);
                }
            }
        }
        return paramsString;
    }

    /**
     * Returns null both for a null list and when no parameter is flagged; generateInterHook takes
     * that null as the no-return case.
     */
    private ActionParam getReturnParam() {
        if(targetParams==null){
            return null;
        }
        for (int i = 0; i < targetParams.size(); i++) {
            ActionParam param = (ActionParam)targetParams.get(i);
            if (param.isReturnValue()) {
                return param;
            }
        }
        return null;
    }

    /**
     * Compares value types case-insensitively: null gives the literal null, fixed wraps the value
     * in double quotes without escaping, attribute returns it as is, and anything else gives an
     * empty string.
     */
    private String getParamValue(ActionParam param) {
        if (param.getValueType().equalsIgnoreCase("null")) {
            return "null";
        } else if (param.getValueType().equalsIgnoreCase("fixed")) {
            return '"' + param.getValue() + '"';
        } else if (param.getValueType().equalsIgnoreCase("attribute")) {
            return param.getValue();
        }
        return "";
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * Each name-part setter rebuilds the name from all three current fields, so a field still null
     * appears as the text null.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
        this.setName(actionType + "." + targetClass + "." + targetFunction);
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
        this.setName(actionType + "." + targetClass + "." + targetFunction);
    }

    public String getTargetFunction() {
        return targetFunction;
    }

    public void setTargetFunction(String targetFunction) {
        this.targetFunction = targetFunction;
        this.setName(actionType + "." + targetClass + "." + targetFunction);
    }

    public ArrayList getTargetParams() {
        return targetParams;
    }

    public void setTargetParams(ArrayList targetParams) {
        this.targetParams = targetParams;
    }


    @Override
    public XPDLHook getXPLDElement() {
        return new org.ow2.proed.xpdl.XPDLActionHook(this);
    }

}
