/*
 * Writes an action into XPDL: after the base hook content, it adds the action type, target class
 * and target function, then one Param element for each target parameter, with the value as its
 * text and the name, types and flags as attributes.
 */
package org.ow2.proed.xpdl;

import java.util.Iterator;

import org.jdom.Element;
import org.ow2.proed.graphModel.Action;
import org.ow2.proed.graphModel.ActionParam;

/**
 * <p>Description: XPDL form of an action (a legacy inter-hook): the hook with the action type,
 * target class and function, and the parameters of the target function.</p>
 */
public class XPDLActionHook extends XPDLHook {

    public XPDLActionHook(Action action) {
        super(action);
    }

    @Override
    protected void fill(Element e) {
        super.fill(e);
        Action action = (Action) hook;
        XPDLUtil.addProEd(e, "ActionType", action.getActionType());
        XPDLUtil.addProEd(e, "TargetClass", action.getTargetClass());
        XPDLUtil.addProEd(e, "TargetFunction", action.getTargetFunction());
        // With no parameter list, only the three target entries are written, as with an empty one.
        if (action.getTargetParams() == null) {
            return;
        }
        for (Iterator iter = action.getTargetParams().iterator(); iter.hasNext();) {
            ActionParam param = (ActionParam) iter.next();
            // A null value is written as empty text.
            Element p = XPDLUtil.addProEd(e, "Param",
                                          param.getValue() == null ? "" : param.getValue());
            // String.valueOf makes text of each field, so a null object field is written as
            // "null".
            p.setAttribute("Name", String.valueOf(param.getName()));
            p.setAttribute("ValueType", String.valueOf(param.getValueType()));
            p.setAttribute("ParamType", String.valueOf(param.getParamType()));
            p.setAttribute("Global", String.valueOf(param.isGlobal()));
            p.setAttribute("ReturnValue", String.valueOf(param.isReturnValue()));
        }
    }
}
