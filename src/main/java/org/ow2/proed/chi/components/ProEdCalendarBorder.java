package org.ow2.proed.chi.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
 * @class cette classe permet de construire un objet calendrier apres que l'on clic sur le
 *        composant calendrier.
 */
public class ProEdCalendarBorder extends JFrame {

  /**
   * @variable serialVersionUID la version UID.
   */
  private static final long serialVersionUID = -7124600634030084941L;

  /**
   * @variable oldColor la derniere couleur.
   */
  private Color oldColor = null;

  /**
   * @variable oldDay le dernier jour.
   */
  private ProEdButtonDay oldDay = null;

  /**
   * @variable owner le parent de ce Dialog.
   */
  private final ProEdCalendarFrame owner;

  /**
   * @variable i compteur.
   */
  int i = 0;

  /**
   * @variable imagefenlec la fleche en arriere du calendrier.
   */
  private ImageIcon imagefenlec;

  /**
   * @variable imagefenrec la fleche en avant du calendrier.
   */
  private ImageIcon imagefenrec;

  /**
   * @variable jLabelDay le label jour.
   */
  private final JLabel jLabelDay = new JLabel();

  /**
   * @variable jLabelMonth le label mois.
   */
  private final JLabel jLabelMonth = new JLabel();

  /**
   * @variable jLabelYear le label annee.
   */
  private final JLabel jLabelYear = new JLabel();

  /**
   * @variable days les boutons jour.
   */
  private final ProEdButtonDay days[] = new ProEdButtonDay[42];

  /**
   * @variable jButtonLast le bouton du mois precedent.
   */
  private final JButton jButtonLast = new JButton();

  /**
   * @variable jButtonNext le bouton du mois suivant.
   */
  private final JButton jButtonNext = new JButton();

  /**
   * @variable jButtonLastYear le bouton de l'annee precedente.
   */
  private final JButton jButtonLastYear = new JButton();

  /**
   * @variable jButtonNextYear le bouton de l'annee suivante.
   */
  private final JButton jButtonNextYear = new JButton();

  /**
   * @variable titledBorder1 le bord 1.
   */
  private TitledBorder titledBorder1;

  /**
   * @variable border1 la bordure 1.
   */
  private Border border1;

  /**
   * @variable cal le calendrier.
   */
  public final ProEdCalendar cal;

  /**
   * @class cette classe regroupe les actions des boutons jour du calendrier lorsqu'ils sont
   *        appuyes.
   */
  private class ButtonActionListener implements ActionListener {
    /**
     * @variable day le jour qui porte ce bouton.
     */
    private final ProEdButtonDay day;

    /**
     * @constructor construit cette classe.
     * @param day le jour qui porte le bouton.
     */
    public ButtonActionListener(final ProEdButtonDay day) {
      this.day = day;
    }

    /**
     * selectedOnClic runs first, so the text field already holds the new date when the owner
     * notifies its listeners. A blank cell still notifies them, with the unchanged text.
     */
    public void actionPerformed(final ActionEvent e) {
      selectedOnClic(this.day);
      ProEdCalendarBorder.this.owner.daySelected(this.day);
    }
  }

  /**
   * @constructor Constructeur de la classe.
   * @param owner : Le cadre principal de la fenetre.
   * @param date : La date sous forme d'un String au format "yyyy-mm-dd".
   */
  public ProEdCalendarBorder(final ProEdCalendarFrame owner, final String date) {
    // The initial date is the text of the owner's field. ProEdCalendar parses it and falls back to
    // the current date on a parse failure.
    cal = new ProEdCalendar(date);
    this.owner = owner;
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      this.jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @method jbInit la procedure qui dessine l'interface graphique de l'objet.
   */
  private void jbInit() throws Exception {

    // The widgets built here are added to the owner's jPanelCal, not to this frame, so the owner
    // must have created that panel first.
    this.imagefenrec = new ImageIcon(PropertiesManager.getResource("arrow_right"));
    this.imagefenlec = new ImageIcon(PropertiesManager.getResource("arrow_left"));

    this.border1 = BorderFactory.createLineBorder(SystemColor.text, 2);
    this.setSize(new Dimension(200, 254));

    this.jLabelDay.setFont(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.BOLD, 12));
    this.jLabelDay.setText(PropertiesManager.getProperty("DaysShort"));
    // The DaysShort header sits above the grid, whose seven columns start on Monday.
    this.jLabelDay.setBounds(new Rectangle(5, 60, 177, 17));

    // The nested loops create 6 rows (y 79 to 184, step 21) of 7 columns (x 4 to 154, step 25),
    // exactly the 42 days slots, so the while body runs once.
    while (this.i < this.days.length) {
      for (int posy = 79; posy <= 184; posy += 21) {
        for (int posx = 4; posx <= 154; posx += 25) {
          this.days[this.i] = new ProEdButtonDay();
          this.days[this.i].addActionListener(new ButtonActionListener(this.days[this.i]));
          this.days[this.i].setBorder(BorderFactory.createEtchedBorder());
          this.days[this.i].setText("");
          this.days[this.i].setBounds(new Rectangle(posx, posy, 25, 21));
          this.i++;
        }
      }
    }

    // updateCalendar touches every cell, so it must follow the grid loop.
    this.updateCalendar();

    this.jLabelMonth.setBackground(SystemColor.inactiveCaptionBorder);
    this.jLabelMonth.setFont(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.BOLD, 14));
    this.jLabelMonth.setForeground(SystemColor.inactiveCaption);
    this.jLabelMonth.setBorder(BorderFactory.createLineBorder(Color.black));
    this.jLabelMonth.setHorizontalAlignment(SwingConstants.CENTER);
    this.jLabelMonth.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jLabelMonth.setBounds(new Rectangle(28, 29, 119, 23));

    this.jLabelYear.setBackground(SystemColor.inactiveCaptionBorder);
    this.jLabelYear.setFont(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.BOLD, 16));
    this.jLabelYear.setForeground(SystemColor.inactiveCaption);
    this.jLabelYear.setBorder(BorderFactory.createLineBorder(Color.black));
    this.jLabelYear.setHorizontalAlignment(SwingConstants.CENTER);
    this.jLabelYear.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jLabelYear.setBounds(new Rectangle(51, 2, 75, 23));

    this.jButtonLast.setBorder(null);
    this.jButtonLast.setBorderPainted(false);
    this.jButtonLast.setContentAreaFilled(false);
    this.jButtonLast.setFocusPainted(false);
    this.jButtonLast.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButtonLast.setIcon(this.imagefenlec);
    this.jButtonLast.setBounds(new Rectangle(1, 26, 25, 27));
    this.jButtonLast.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        ProEdCalendarBorder.this.jButtonLast_actionPerformed(e);
      }
    });

    this.jButtonNext.setBorder(null);
    this.jButtonNext.setBorderPainted(false);
    this.jButtonNext.setContentAreaFilled(false);
    this.jButtonNext.setFocusPainted(false);
    this.jButtonNext.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButtonNext.setIcon(this.imagefenrec);
    this.jButtonNext.setBounds(new Rectangle(151, 26, 25, 27));
    this.jButtonNext.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        ProEdCalendarBorder.this.jButtonNext_actionPerformed(e);
      }
    });

    this.jButtonLastYear.setBorder(null);
    this.jButtonLastYear.setBorderPainted(false);
    this.jButtonLastYear.setContentAreaFilled(false);
    this.jButtonLastYear.setFocusPainted(false);
    this.jButtonLastYear.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButtonLastYear.setIcon(this.imagefenlec);
    this.jButtonLastYear.setBounds(new Rectangle(25, 2, 25, 27));
    this.jButtonLastYear.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        ProEdCalendarBorder.this.jButtonLastYear_actionPerformed(e);
      }
    });

    this.jButtonNextYear.setBorder(null);
    this.jButtonNextYear.setBorderPainted(false);
    this.jButtonNextYear.setContentAreaFilled(false);
    this.jButtonNextYear.setFocusPainted(false);
    this.jButtonNextYear.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButtonNextYear.setIcon(this.imagefenrec);
    this.jButtonNextYear.setBounds(new Rectangle(129, 2, 25, 27));
    this.jButtonNextYear.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        ProEdCalendarBorder.this.jButtonNextYear_actionPerformed(e);
      }
    });

    // All 42 day cells go into the owner's panel, blank or not. updateCalendar only changes their
    // text and colour.
    for (final ProEdButtonDay day : this.days) {
      this.owner.jPanelCal.add(day, null);
    }
    this.owner.jPanelCal.add(this.jButtonNext, null);
    this.owner.jPanelCal.add(this.jButtonLast, null);
    this.owner.jPanelCal.add(this.jButtonNextYear, null);
    this.owner.jPanelCal.add(this.jButtonLastYear, null);
    this.owner.jPanelCal.add(this.jLabelMonth, null);
    this.owner.jPanelCal.add(this.jLabelDay, null);
    this.owner.jPanelCal.add(this.jLabelYear, null);
  }

  /**
   * @method jButtonNext_actionPerformed la procedure qui decide ce qui se passe lorsque le bouton
   *         du mois suivant est appuye.
   * @param e L'evenement.
   */
  void jButtonNext_actionPerformed(final ActionEvent e) {
    this.cal.nextMonth();
    this.cal.day = 1;
    // The previously selected button now shows another day, so its saved colour must not be
    // restored onto it.
    this.oldDay = null;
    this.updateCalendar();
  }

  /**
   * @method jButtonLast_actionPerformed la procedure qui decide ce qui se passe lorsque le bouton
   *         du mois precedent est appuye.
   * @param e L'evenement.
   */
  void jButtonLast_actionPerformed(final ActionEvent e) {
    this.cal.lastMonth();
    this.cal.day = 1;
    this.oldDay = null;
    this.updateCalendar();
  }

  /**
   * @method jButtonNextYear_actionPerformed la procedure qui decide ce qui se passe lorsque le
   *         bouton de l'annee suivante est appuye.
   * @param e L'evenement.
   */
  void jButtonNextYear_actionPerformed(final ActionEvent e) {
    this.cal.nextYear();
    this.cal.day = 1;
    this.oldDay = null;
    this.updateCalendar();
  }

  /**
   * @method jButtonLastYear_actionPerformed la procedure qui decide ce qui se passe lorsque le
   *         bouton de l'annee precedente est appuye.
   * @param e L'evenement.
   */
  void jButtonLastYear_actionPerformed(final ActionEvent e) {
    this.cal.lastYear();
    this.cal.day = 1;
    this.oldDay = null;
    this.updateCalendar();
  }

  /**
   * @method updateCalendar cette methode permet de reactualiser l'etat du calendrier.
   */
  void updateCalendar() {
    int dayIndex = 1;
    final String theMonth = this.cal.tabMonth[this.cal.month];
    final String theYear = String.valueOf(this.cal.year);
    this.jLabelMonth.setText(theMonth);
    this.jLabelYear.setText(theYear);
    // Cells are laid out Monday first. firstDay uses 1 = Sunday to 7 = Saturday, so pjdm is the
    // 1-based cell of day 1. Monday gives 1, Wednesday gives 3 (two blank cells) and Sunday gives
    // 7 (six blank cells).
    int pjdm = this.cal.firstDay - 1;
    if (pjdm == 0) {
      pjdm = 7;
    }

    while (dayIndex != pjdm) {
      this.days[dayIndex - 1].setBackground(new Utils().getColor());
      this.days[dayIndex - 1].setText("");
      dayIndex++;
    }
    // At most 6 leading blanks plus 31 days fill 37 of the 42 cells, so the index stays in range.
    for (int numJour = 1; numJour < this.cal.nbDayInMonth + 1; numJour++) {
      // Today is highlighted only when the shown month and year are the actual ones.
      if ((numJour == this.cal.actualDay) && (this.cal.month == this.cal.actualMonth)
          && (this.cal.year == this.cal.actualYear)) {
        this.days[dayIndex - 1].setOpaque(true);
        this.days[dayIndex - 1].setBackground(new Color(66, 97, 201));
        this.days[dayIndex - 1].setText(String.valueOf(numJour));
      } else {
        this.days[dayIndex - 1].setBackground(new Utils().getColor());
        this.days[dayIndex - 1].setText(String.valueOf(numJour));
      }
      dayIndex++;
    }
    while (dayIndex != this.days.length) {
      this.days[dayIndex - 1].setBackground(new Utils().getColor());
      this.days[dayIndex - 1].setText("");
      dayIndex++;
    }
  }

  /**
   * @method selectedOnClic cette methode s'occupe de recuperer le jour qui a ete clique et
   *         d'initialiser les variables du calendrier en fonction de la date selectionnee.
   * @param selected le jour sur lequel nous avons clique.
   */
  void selectedOnClic(final ProEdButtonDay selected) {
    // Blank cells carry empty text and are ignored.
    if (selected.getText().compareTo("") != 0) {
      if (this.oldDay != null) {
        this.oldDay.setBackground(this.oldColor);
      }

      // The cell's colour is saved so it can be restored when another day is picked in the same
      // month.
      this.oldColor = selected.getBackground();
      selected.setBackground(new Color(150, 240, 180));
      this.oldDay = selected;

      this.cal.day = new Integer(selected.getText()).intValue();
      this.owner.dispose();
      String d = String.valueOf(this.cal.day);
      if (d.length() == 1) {
        d = "0" + d;
      }
      // Calendar months are 0-based, hence the + 1. Day and month are zero-padded to two digits,
      // so day 5 in month index 2 gives "-03-05" after the year.
      String m = String.valueOf(this.cal.month + 1);
      if (m.length() == 1) {
        m = "0" + m;
      }
      this.owner.textField.setText(this.cal.year + "-" + m + "-" + d);
    }
  }

}
