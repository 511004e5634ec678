package org.ow2.proed.graphModel;

import java.util.Arrays;

/**
 * <p>Description: A variable of a process (or, wrapped in a Property, of an activity).</p>
 * Values are kept in their "human" form, the one the dialogs show.
 */
public class Datafield {

    private String name;
    private String initialValue;
    private String description = "";
    private Type type;
    private String[] enumerationValues;
    //True when the datafield is wrapped as an activity Property
    private boolean propertyActivity;
    //Workflow the datafield was made for
    private WorkflowProcess workflow;

    /**
     * Types of datafield. The declaration order is used by the datafield dialog.
     */
    public enum Type {
        STRING("string"), FLOAT("float"), INTEGER("int"), BOOLEAN("boolean"),
        DATETIME("datetime"), ENUM("enum");

        private final String shortName;

        Type(String shortName) {
            this.shortName = shortName;
        }

        public String toShortString() {
            return shortName;
        }

        /**
         * True if the text is a valid value of the type: a number for INTEGER and FLOAT, true or
         * false for BOOLEAN, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" for DATETIME.
         */
        public static boolean validateHumanForm(String value, Type t) {
            // A null value or type gives false instead of throwing.
            if (value == null || t == null) {
                return false;
            }
            // Surrounding spaces are ignored, so " 12 " is a valid INTEGER.
            String v = value.trim();
            try {
                switch (t) {
                    case INTEGER:
                        // INTEGER accepts the whole long range, so "3000000000" passes although it
                        // does not fit an int.
                        Long.parseLong(v);
                        return true;
                    case FLOAT:
                        // Double.parseDouble also accepts forms such as "1e3", "NaN" and
                        // "Infinity".
                        Double.parseDouble(v);
                        return true;
                    case BOOLEAN:
                        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
                    case DATETIME:
                        // Only the digit counts are checked, not month or day ranges, and the
                        // seconds of the time are optional.
                        return v.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");
                    default:
                        // STRING and ENUM accept any text; an enumeration value is not checked
                        // against enumerationValues here.
                        return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * Converts a value as stored in a condition (quoted for strings, enumerations and dates)
         * to its human form.
         */
        public static String toHuman(String storedValue, Type t) {
            if (storedValue == null) {
                return null;
            }
            String v = storedValue.trim();
            // Only one enclosing pair of quotes is removed, e.g. "\"abc\"" gives abc. The length
            // check keeps a lone "\"" from counting as both quotes.
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            // Booleans are lowercased, so a stored TRUE comes back as true.
            return t == BOOLEAN ? v.toLowerCase() : v;
        }
    }

    public Datafield(String name, String initialValue, Type type, WorkflowProcess workflow) {
        this.name = name;
        this.initialValue = initialValue;
        this.type = type;
        this.workflow = workflow;
    }

    /**
     * An enumeration datafield.
     */
    public Datafield(String name, String initialValue, String[] enumerationValues,
                     WorkflowProcess workflow) {
        // This constructor always sets the type to ENUM, whatever the values are.
        this(name, initialValue, Type.ENUM, workflow);
        this.enumerationValues = enumerationValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String[] getEnumerationValues() {
        return enumerationValues;
    }

    public void setEnumerationValues(String[] enumerationValues) {
        this.enumerationValues = enumerationValues;
    }

    public boolean isPropertyActivity() {
        return propertyActivity;
    }

    public void setPropertyActivity(boolean propertyActivity) {
        this.propertyActivity = propertyActivity;
    }

    public WorkflowProcess getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowProcess workflow) {
        this.workflow = workflow;
    }

    /**
     * The name, as used in conditions.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Datafield)) {
            return false;
        }
        Datafield other = (Datafield) o;
        // The workflow is not compared, so equal datafields may belong to different processes.
        return CollectionElement.sameText(name, other.name)
            && CollectionElement.sameText(initialValue, other.initialValue)
            && CollectionElement.sameText(description, other.description)
            && type == other.type
            && sameValues(enumerationValues, other.enumerationValues)
            && propertyActivity == other.propertyActivity;
    }

    /**
     * Datafields are renamed while held in collections, so the hash code is constant.
     */
    @Override
    public int hashCode() {
        // Every datafield has the same hash code, which stays valid after setName and keeps equal
        // datafields at equal hashes; hashed lookups then rely on equals alone.
        return Datafield.class.getName().hashCode();
    }

    /**
     * Array comparison where null and empty are the same.
     */
    static boolean sameValues(String[] a, String[] b) {
        // Null and an empty array compare equal. Order matters, so {a, b} differs from {b, a}.
        return Arrays.equals(a == null ? new String[0] : a, b == null ? new String[0] : b);
    }
}
