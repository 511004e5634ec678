package org.ow2.proed.chi.components;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.ow2.proed.Utils;

/**
 * @class Cette classe herite de la classe JDialog. Elle represente une boite de dialogue permettant
 *        de selectionner rapidement une date.
 */
public class ProEdCalendarFrame extends JDialog {

  /**
   * @interface le composant ecoutant la DaySelectionList.
   */
  public interface DaySelectionListener {

    /**
     * la procedure appelle lorsqu'un jour est selectionne.
     * @param day le jour du bouton.
     * @param date la date.
     */
    void daySelected(ProEdButtonDay day, String date);

  }

  /**
   * @variable serialVersionUID la version serialVersionUID.
   */
  private static final long serialVersionUID = 4083779592917229277L;

  /**
   * @variable jPanelCal le panel charge d'accueillir le calendrier.
   */
  public JPanel jPanelCal = new JPanel();

  /**
   * @variable calend la bordure.
   */
  public ProEdCalendarBorder calend;

  /**
   * @variable contentPane la fenetre qui contient tout.
   */
  public JPanel contentPane;

  /**
   * @variable textField le texte
   */
  public JFormattedTextField textField;

  private List<DaySelectionListener> daySelectionListeners;

  /**
   * @constructor Constructeur de la classe permettant d'afficher le calendrier.
   */
  public ProEdCalendarFrame(final JFormattedTextField textField) {
    // The list exists before jbInit runs. Listeners are notified in registration order.
    daySelectionListeners = new LinkedList<DaySelectionListener>();
    
    this.textField = textField;
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      this.jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @method jbInit la procedure qui dessine l'element graphique.
   */
  private void jbInit() throws Exception {
    this.contentPane = (JPanel) this.getContentPane();
    this.contentPane.setLayout(null);
    this.contentPane.setBackground(new Utils().getColor());
    this.setCursor(null);
    this.setResizable(false);
    this.setSize(new Dimension(184, 254));
    this.setFocusable(true);

    this.jPanelCal.setLayout(null);
    this.jPanelCal.setBorder(BorderFactory.createRaisedBevelBorder());
    this.jPanelCal.setBounds(new Rectangle(0, 0, 184, 254));
    this.jPanelCal.setBackground(new Utils().getColor());
    this.contentPane.add(this.jPanelCal, null);

    // The calendar reads the field's current text as its starting date and adds its widgets to
    // jPanelCal, so the panel must be set up first.
    this.calend = new ProEdCalendarBorder(this, this.textField.getText());

    // Because the dialog is modal, setVisible(true) blocks the caller until a day is picked, which
    // disposes this dialog.
    this.setModal(true);

  }

  public void addDaySelectionListener(DaySelectionListener daySelectionListener) {
    daySelectionListeners.add(daySelectionListener);
  }

  /**
   * This is called after the text field has been updated, so each listener receives the new
   * yyyy-mm-dd text. A listener added twice is notified twice.
   */
  public void daySelected(ProEdButtonDay day) {
    for (DaySelectionListener daySelectionListener : daySelectionListeners) {
      daySelectionListener.daySelected(day, textField.getText());
    }
  }

}
