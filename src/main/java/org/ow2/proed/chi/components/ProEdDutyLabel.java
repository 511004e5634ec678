package org.ow2.proed.chi.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.ow2.proed.resources.PropertiesManager;

/**
 * A {@link JLabel} for the duty, right aligned, bold and with a black foreground color.
 */

public class ProEdDutyLabel extends JLabel {

  private static final long serialVersionUID = -7494533908535878371L;

  /**
   * The duty color.
   */
  public static final Color dutyColor = Color.BLACK;

  public final static String CST_DUTYLABEL_TOOLTIP = "DutyLabelTooltip";

  /**
   * Instantiates a new {@link ProEdDutyLabel}
   */
  public ProEdDutyLabel() {
    // An empty-text label that keeps the duty styling and tooltip.
    this("");
  }

  /**
   * Instantiates a new {@link ProEdDutyLabel}
   * 
   * @param text
   *          The text of the label.
   */
  public ProEdDutyLabel(final String text) {
    this(text, null);
  }

  /**
   * Instantiates a new {@link ProEdDutyLabel}
   * 
   * @param image
   *          The image of the label.
   */
  public ProEdDutyLabel(final Icon image) {
    // The text is null, so only the icon shows.
    this(null, image);
  }

  /**
   * Instantiates a new {@link ProEdDutyLabel}
   * 
   * @param text
   *          The text of the label.
   * @param image
   *          The image of the label.
   */
  public ProEdDutyLabel(final String text, final Icon image) {
    super(text, image, SwingConstants.RIGHT);

    setFont(new Font("sansserif", Font.BOLD, 12));
    setForeground(dutyColor);
    // The tooltip text is read from the property "DutyLabelTooltip" whenever a label is created.
    setToolTipText(PropertiesManager.getProperty(CST_DUTYLABEL_TOOLTIP));
  }
}
