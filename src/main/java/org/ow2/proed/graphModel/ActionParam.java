/*
 * Holds one parameter of an Action's target function: its name, value, value kind, parameter type,
 * and whether it is global or a return value. The constructor sets every field and there are no
 * setters, so a parameter cannot change after it is built.
 */
package org.ow2.proed.graphModel;

/**
 * <p>Description: A parameter of the target function of an Action (legacy inter-hook).</p>
 */
public class ActionParam {

    private String name;
    private String value;
    //null, fixed or attribute
    private String valueType;
    private String paramType;
    private boolean global;
    private boolean returnValue;

    public ActionParam(String name, String value, String valueType, String paramType,
                       boolean global, boolean returnValue) {
        this.name = name;
        this.value = value;
        this.valueType = valueType;
        this.paramType = paramType;
        this.global = global;
        this.returnValue = returnValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueType() {
        return valueType;
    }

    public String getParamType() {
        return paramType;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isReturnValue() {
        return returnValue;
    }
}
