package org.ow2.proed.chi.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.ow2.proed.Trace;

/**
 * The cursors of the graph tools. The default cursor means "selection"; each creation tool has a
 * named cursor, drawn once (an arrow with the shape it places) and then reused, so that a graph
 * can tell the active tool from the cursor set on its owner.
 */
public final class ProEdCursor {

    /** Name of the atomic activity cursor. */
    public static final String ACTIVITY = "ProEdActivity";
    /** Name of the route activity cursor. */
    public static final String ROUTE_ACTIVITY = "ProEdRouteActivity";
    /** Name of the subflow cursor. */
    public static final String SUBFLOW = "ProEdSubflow";
    /** Name of the block activity cursor. */
    public static final String BLOCK_ACTIVITY = "ProEdBlockActivity";
    /** Name of the transition cursor. */
    public static final String TRANSITION = "ProEdTransition";

    /**
     * Drawn cursors by name, guarded by the synchronized create. A failed drawing caches its
     * crosshair too, so it is not tried again.
     */
    private static final java.util.Map<String, Cursor> CURSORS = new java.util.HashMap<String, Cursor>();

    private ProEdCursor() {
    }

    /** @return the selection (default) cursor */
    public static Cursor getDefaultCursor() {
        return Cursor.getDefaultCursor();
    }

    /** @return the cursor of the atomic activity tool */
    public static Cursor createCursorActivity() {
        return create(ACTIVITY);
    }

    /** @return the cursor of the route activity tool */
    public static Cursor createCursorRouteActivity() {
        return create(ROUTE_ACTIVITY);
    }

    /** @return the cursor of the subflow tool */
    public static Cursor createCursorSubflow() {
        return create(SUBFLOW);
    }

    /** @return the cursor of the block activity tool */
    public static Cursor createCursorBlockActivity() {
        return create(BLOCK_ACTIVITY);
    }

    /** @return the cursor of the transition tool */
    public static Cursor createCursorTransition() {
        return create(TRANSITION);
    }

    /**
     * Gives the cursor of that name, drawn on first use. Without a usable toolkit a crosshair is
     * returned, which no tool name matches.
     */
    private static synchronized Cursor create(String name) {
        Cursor cursor = CURSORS.get(name);
        if (cursor != null) {
            return cursor;
        }
        try {
            final Toolkit toolkit = Toolkit.getDefaultToolkit();
            final Dimension size = toolkit.getBestCursorSize(32, 32);
            // The image is at least 16 x 16 pixels, whatever size the toolkit offers.
            final BufferedImage image = new BufferedImage(Math.max(size.width, 16), Math.max(size.height, 16),
                    BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = image.createGraphics();
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1.5f));
            // arrow
            g.drawLine(0, 0, 0, 10);
            g.drawLine(0, 0, 7, 7);
            g.drawLine(0, 0, 10, 0);
            // shape of the tool
            if (ACTIVITY.equals(name)) {
                g.drawRoundRect(8, 12, 14, 9, 4, 4);
            } else if (ROUTE_ACTIVITY.equals(name)) {
                g.drawPolygon(new int[] {15, 21, 15, 9}, new int[] {10, 16, 22, 16}, 4);
            } else if (SUBFLOW.equals(name)) {
                g.drawRect(8, 12, 14, 9);
                g.drawRect(10, 14, 10, 5);
            } else if (BLOCK_ACTIVITY.equals(name)) {
                g.drawRect(8, 12, 14, 9);
                g.fillRect(8, 12, 14, 3);
            } else {
                // Any other name, that is the transition tool, gets an arrow-headed line.
                g.drawLine(8, 20, 20, 10);
                g.drawLine(20, 10, 15, 11);
                g.drawLine(20, 10, 19, 15);
            }
            g.dispose();
            // The hotspot is the arrow tip at (0, 0). The name given here is the one getMode reads
            // back from the cursor.
            cursor = toolkit.createCustomCursor(image, new Point(0, 0), name);
        } catch (Exception e) {
            Trace.error(ProEdCursor.class, "create(" + name + ")", e);
            // The crosshair's name matches no tool constant, so a graph reads it as the selection
            // tool.
            cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        }
        CURSORS.put(name, cursor);
        return cursor;
    }
}
