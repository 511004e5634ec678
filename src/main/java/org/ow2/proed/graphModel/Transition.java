package org.ow2.proed.graphModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * <p>Description: A transition between two activities, with an optional condition.</p>
 * The condition text is "true" (no condition) or terms joined by "&&" or "||"; each term is
 * <code>(* field comparator value )*</code>, with a space before closing brackets, and string,
 * enumeration and date values in double quotes.
 */
public class Transition {

    /** Condition of a transition without condition. */
    public static final String NO_CONDITION = "true";

    private ProcessActivity source;
    private ProcessActivity target;
    //Display name, or null for "source-target"
    private String name;
    private String expression;
    //Workflow that holds the transition
    private WorkflowProcess workflow;
    //Bend points of the edge in the graph
    private List<Point> bendPoints = new ArrayList<Point>();

    /**
     * Comparators of a condition term.
     */
    public enum Comparator {
        EQUAL("=="), NOT_EQUAL("!="), LESS("<"), LESS_OR_EQUAL("<="), GREATER(">"),
        GREATER_OR_EQUAL(">=");

        private final String symbol;

        Comparator(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public Transition(ProcessActivity source, ProcessActivity target, WorkflowProcess workflow)
        throws TransitionException {
        // Both setters reject null, so source and target are never null once built. getName and
        // equals rely on this.
        setSource(source);
        setTarget(target);
        this.workflow = workflow;
    }

    public ProcessActivity getSource() {
        return source;
    }

    public void setSource(ProcessActivity source) throws TransitionException {
        if (source == null) {
            throw new TransitionException(PropertiesManager.getProperty("TransitionNoSourceERROR"));
        }
        this.source = source;
    }

    public ProcessActivity getTarget() {
        return target;
    }

    public void setTarget(ProcessActivity target) throws TransitionException {
        if (target == null) {
            throw new TransitionException(PropertiesManager.getProperty("TransitionNoTargetERROR"));
        }
        this.target = target;
    }

    public String getName() {
        // A null or empty name falls back to the ends' names, for example "A-B".
        if (name != null && name.length() > 0) {
            return name;
        }
        return source.getName() + "-" + target.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public WorkflowProcess getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowProcess workflow) {
        this.workflow = workflow;
    }

    public List<Point> getBendPoints() {
        return bendPoints;
    }

    public void setBendPoints(List<Point> bendPoints) {
        this.bendPoints = bendPoints;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Same ends, name, condition (no condition, "" and "true" being the same) and bend points.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Transition)) {
            return false;
        }
        Transition other = (Transition) o;
        // Compares getName, so an unnamed transition equals one explicitly named with the same
        // "source-target" text.
        return source.equals(other.source) && target.equals(other.target)
            && getName().equals(other.getName())
            && normalize(expression).equals(normalize(other.expression))
            && bendPoints.equals(other.bendPoints);
    }

    /**
     * Transitions are graph map keys whose ends change, so the hash code is constant.
     */
    @Override
    public int hashCode() {
        return Transition.class.getName().hashCode();
    }

    private static String normalize(String condition) {
        // Example: null, "" and "  " all become "true", and " a == 1 " becomes "a == 1".
        return condition == null || condition.trim().length() == 0 ? NO_CONDITION
            : condition.trim();
    }

    //------------------------------------------------------------------ condition text

    /**
     * Builds the condition text from the conditions table (operator, "(", datafield or property,
     * comparator, value, ")"). Rows without a datafield are skipped; an empty table gives "true".
     */
    public static String constructCondition(ProEdJTable conditions) {
        TableModel model = conditions.getModel();
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            String field = fieldName(model.getValueAt(row, ConditionsPanel.DATAFIELD_COLUMN));
            // A row whose datafield cell is empty or blank adds nothing, not even its operator or
            // brackets.
            if (field.length() == 0) {
                continue;
            }
            // The operator of the first written row is ignored, because nothing comes before it.
            if (text.length() > 0) {
                Object op = model.getValueAt(row, ConditionsPanel.OPERATOR_COLUMN);
                // Anything other than the localized OR label, including an empty cell, joins with
                // &&.
                boolean or = op != null && op.toString().length() > 0
                    && op.toString().equals(PropertiesManager.getProperty("OR"));
                text.append(or ? " || " : " && ");
            }
            Object comparator = model.getValueAt(row, ConditionsPanel.COMPARATOR_COLUMN);
            // A cell holding no Comparator is written as ==.
            String symbol = comparator instanceof Comparator
                ? ((Comparator) comparator).getSymbol() : Comparator.EQUAL.getSymbol();
            Object value = model.getValueAt(row, ConditionsPanel.VALUE_COLUMN);
            // Example: row ("(", amount, GREATER, 5, ")") on an INTEGER field gives "(amount > 5
            // )".
            text.append(text(model.getValueAt(row, ConditionsPanel.OPEN_BRACE_COLUMN)).trim());
            text.append(field).append(' ').append(symbol).append(' ');
            text.append(toStoredValue(value == null ? "" : value.toString(),
                                      fieldType(model.getValueAt(row, ConditionsPanel.DATAFIELD_COLUMN))));
            String close = text(model.getValueAt(row, ConditionsPanel.CLOSE_BRACE_COLUMN)).trim();
            if (close.length() > 0) {
                text.append(' ').append(close);
            }
        }
        return text.length() == 0 ? NO_CONDITION : text.toString();
    }

    private static String text(Object cell) {
        return cell == null ? "" : cell.toString();
    }

    private static String fieldName(Object cell) {
        if (cell instanceof Property) {
            return ((Property) cell).getDatafield().getName();
        }
        if (cell instanceof Datafield) {
            return ((Datafield) cell).getName();
        }
        return text(cell).trim();
    }

    private static Datafield.Type fieldType(Object cell) {
        if (cell instanceof Property) {
            return ((Property) cell).getDatafield().getType();
        }
        if (cell instanceof Datafield) {
            return ((Datafield) cell).getType();
        }
        return Datafield.Type.STRING;
    }

    /**
     * Stored form of a value: double quotes around string, enumeration and date values.
     */
    private static String toStoredValue(String human, Datafield.Type type) {
        switch (type) {
            case INTEGER:
            case FLOAT:
            case BOOLEAN:
                // Numbers and booleans are trimmed and left unquoted. Every other type is quoted
                // exactly as typed, spaces included.
                return human.trim();
            default:
                return '"' + human + '"';
        }
    }

    /**
     * Index of the comparator in "field comparator value" (outside quotes), or -1.
     */
    private static int comparatorIndex(String term) {
        // The scan stops at the first double quote, so comparator symbols inside a quoted value
        // are never matched.
        for (int i = 0; i < term.length() && term.charAt(i) != '"'; i++) {
            if (symbolAt(term, i) != null) {
                return i;
            }
        }
        return -1;
    }

    private static Comparator symbolAt(String term, int i) {
        // At one position a two-character symbol beats a one-character one. At "<=" both LESS and
        // LESS_OR_EQUAL match, and LESS_OR_EQUAL is returned.
        Comparator single = null;
        for (Comparator c : Comparator.values()) {
            if (term.startsWith(c.getSymbol(), i)) {
                if (c.getSymbol().length() == 2) {
                    return c;
                }
                single = c;
            }
        }
        return single;
    }

    /**
     * The comparator of a term "field comparator value", or null.
     */
    public static Comparator determineComparator(String attValue) {
        int i = comparatorIndex(attValue);
        // Example: in "amount >= 5" the index is 7 and GREATER_OR_EQUAL is returned.
        return i < 0 ? null : symbolAt(attValue, i);
    }

    /**
     * The datafield name of a term "field comparator value".
     */
    public static String determineField(String attValue) {
        int i = comparatorIndex(attValue);
        // When there is no comparator, the whole trimmed term is taken as the field name.
        return (i < 0 ? attValue : attValue.substring(0, i)).trim();
    }

    /**
     * The value of a term "field comparator value", in its stored form (quotes kept).
     */
    public static String determineValue(String attValue) {
        int i = comparatorIndex(attValue);
        if (i < 0) {
            return "";
        }
        // Skips the symbol's full length, so "x <= 3" gives "3", not "= 3".
        return attValue.substring(i + symbolAt(attValue, i).getSymbol().length()).trim();
    }
}
