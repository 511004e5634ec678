package org.ow2.proed.xpdl;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <p>Description: Helpers of the XPDL reading and writing: the XPDL 1.0 namespace, element
 * look-ups that ignore the namespace, ExtendedAttributes, identifiers and positions.</p>
 * What XPDL has no element for is kept in ExtendedAttributes (Name, Value); their structured
 * parts are child elements in the editor's own namespace.
 */
public class XPDLUtil {

    /** URI of the XPDL 1.0 namespace of the WfMC. */
    public static final String XPDL_URI = "http://www.wfmc.org/2002/XPDL1.0";

    /** The XPDL namespace, written as the default namespace. */
    public static final Namespace XPDL = Namespace.getNamespace(XPDL_URI);

    /** Namespace of the editor's own parts of ExtendedAttributes. */
    public static final Namespace PROED =
        Namespace.getNamespace("proed", "urn:proed:xpdl-extensions");

    private static final String EXTENDED_ATTRIBUTES = "ExtendedAttributes";
    private static final String EXTENDED_ATTRIBUTE = "ExtendedAttribute";
    /** The encoding named by an XML declaration at the head of a text. */
    private static final Pattern DECLARED_ENCODING =
        Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z][\\w.-]*)[\"']");

    /**
     * Declares the XPDL namespace once on the root element of a serialised document: the
     * declarations that the outputter repeats on the XPDL elements written under a foreign
     * element (e.g. an activity exported alone) are removed.
     */
    public static String changeNameSpace(String xmlText) {
        // Only this exact text is removed, every occurrence including any on the root. A
        // declaration in single quotes or with other spacing stays.
        String declaration = " xmlns=\"" + XPDL_URI + "\"";
        String text = xmlText.replace(declaration, "");
        int start = text.indexOf('<');
        // skip the XML declaration, comments and processing instructions
        while (start >= 0 && start + 1 < text.length()
               && (text.charAt(start + 1) == '?' || text.charAt(start + 1) == '!')) {
            start = text.indexOf('<', start + 1);
        }
        // With no element the text is returned with the declarations removed and none added.
        if (start < 0) {
            return text;
        }
        // The name ends at whitespace, '>' or '/', so "<Package Id=...>" gets the declaration
        // after "<Package", and "<a/>" becomes "<a xmlns=.../>".
        int end = start + 1;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))
               && text.charAt(end) != '>' && text.charAt(end) != '/') {
            end++;
        }
        return text.substring(0, end) + declaration + text.substring(end);
    }

    /**
     * The outputter of an XPDL file: indented, in UTF-8.
     */
    public static XMLOutputter fileOutputter() {
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        return new XMLOutputter(format);
    }

    /**
     * The encoding that the XML declaration at the head of an XPDL text names, or UTF-8, the
     * encoding of XML without one: the bytes of an XPDL file are in that encoding.
     */
    public static String declaredEncoding(String xmlText) {
        // Without MULTILINE, ^ anchors to the start of the text, so a declaration after leading
        // whitespace is not seen and UTF-8 is returned.
        Matcher m = DECLARED_ENCODING.matcher(xmlText);
        return m.find() ? m.group(1) : "UTF-8";
    }

    /**
     * A new element of the XPDL namespace.
     */
    public static Element element(String name) {
        return new Element(name, XPDL);
    }

    /**
     * Adds an XPDL child element with the text, unless the text is null.
     */
    public static Element addText(Element parent, String name, String text) {
        if (text == null) {
            return null;
        }
        Element e = element(name);
        e.setText(text);
        parent.addContent(e);
        return e;
    }

    /**
     * The first child element with that name, whatever its namespace, or null.
     */
    public static Element child(Element parent, String name) {
        // The namespace is ignored, so XPDL with or without the namespace, or with a prefix, reads
        // alike.
        List list = children(parent, name);
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    /**
     * The child elements with that name, whatever their namespace.
     */
    public static List children(Element parent, String name) {
        List result = new ArrayList();
        // A null parent gives an empty list, which lets look-ups chain through missing elements.
        if (parent == null) {
            return result;
        }
        for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
            Element e = (Element) iter.next();
            if (e.getName().equals(name)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * The text of the first child with that name, or null.
     */
    public static String childText(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getText();
    }

    /**
     * The children of the child with that name (e.g. the Activity elements of Activities).
     */
    public static List grandChildren(Element parent, String name, String childName) {
        return children(child(parent, name), childName);
    }

    /**
     * The ExtendedAttributes element of the parent, added when missing.
     */
    public static Element extendedAttributes(Element parent) {
        // Existing ExtendedAttributes are reused, so all attributes of an element share one
        // container.
        Element eas = child(parent, EXTENDED_ATTRIBUTES);
        if (eas == null) {
            eas = element(EXTENDED_ATTRIBUTES);
            parent.addContent(eas);
        }
        return eas;
    }

    /**
     * Adds an ExtendedAttribute to the ExtendedAttributes of the parent; a null value gives no
     * Value attribute.
     */
    public static Element addExtendedAttribute(Element parent, String name, String value) {
        Element ea = element(EXTENDED_ATTRIBUTE);
        ea.setAttribute("Name", name);
        if (value != null) {
            ea.setAttribute("Value", value);
        }
        extendedAttributes(parent).addContent(ea);
        return ea;
    }

    /**
     * The ExtendedAttribute elements of the parent with that name.
     */
    public static List getExtendedAttributes(Element parent, String name) {
        List result = new ArrayList();
        for (Iterator iter = grandChildren(parent, EXTENDED_ATTRIBUTES, EXTENDED_ATTRIBUTE)
                 .iterator(); iter.hasNext();) {
            Element ea = (Element) iter.next();
            if (name.equals(ea.getAttributeValue("Name"))) {
                result.add(ea);
            }
        }
        return result;
    }

    /**
     * The value of the first ExtendedAttribute of the parent with that name, or null.
     */
    public static String getExtendedAttribute(Element parent, String name) {
        List list = getExtendedAttributes(parent, name);
        return list.isEmpty() ? null : ((Element) list.get(0)).getAttributeValue("Value");
    }

    /**
     * Adds a child element of the editor's namespace with the text, unless the text is null.
     */
    public static Element addProEd(Element parent, String name, String text) {
        if (text == null) {
            return null;
        }
        Element e = new Element(name, PROED);
        e.setText(text);
        parent.addContent(e);
        return e;
    }

    /**
     * An XPDL identifier (NMTOKEN) made from a name, different from those already used; the
     * new identifier is added to the used ones.
     */
    public static String uniqueId(String name, Set used) {
        StringBuilder id = new StringBuilder();
        // A null or empty name gives "Id".
        String source = name == null || name.length() == 0 ? "Id" : name;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Any other character becomes '_', e.g. "a b/c" gives "a_b_c".
            id.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        String result = id.toString();
        // The suffix always goes on the base, not on the last try: "Task" taken gives "Task_2",
        // then "Task_3".
        for (int i = 2; used != null && used.contains(result); i++) {
            result = id + "_" + i;
        }
        // Adding the result reserves it for later calls with the same set.
        if (used != null) {
            used.add(result);
        }
        return result;
    }

    /**
     * "x,y", or null for no point.
     */
    public static String toText(Point p) {
        return p == null ? null : p.x + "," + p.y;
    }

    /**
     * The point of a "x,y" text, or null when the text is missing or malformed.
     */
    public static Point toPoint(String text) {
        if (text == null) {
            return null;
        }
        // "12, 34" gives (12,34) because each part is trimmed. "1,2,3" or "a,b" give null.
        String[] xy = text.split(",");
        try {
            return xy.length == 2 ? new Point(Integer.parseInt(xy[0].trim()),
                                              Integer.parseInt(xy[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
