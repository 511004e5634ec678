package org.ow2.proed.chi.components;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
 * @class cette classe est un objet qui represente un calendrier avec toutes ses donnees temporelle
 *        liee a une heure de la journee.
 */
public class ProEdCalendar {

  /**
   * @variable tabMonth la table des mois de la langue courante dans l'ordre officiel.
   */
  public String tabMonth[] = Utils.tokenize(PropertiesManager.getProperty("Months"), " ");

  /**
   * @variable tabDay la table des jours de la langue courante dans l'ordre officiel.
   */
  public String tabDay[] = Utils.tokenize(PropertiesManager.getProperty("Days"), " ");

  /**
   * @variable actualDay le jour actuel dans le mois.
   */
  public int actualDay;

  /**
   * @variable actualMonth le mois actuel dans l'annee.
   */
  public int actualMonth;

  /**
   * @variable actualYear l'annee actuel.
   */
  public int actualYear;

  /**
   * @variable weekDay le jour de la semaine de day.
   */
  public int weekDay;

  /**
   * @variable day le jour dans le mois.
   */
  public int day;

  /**
   * @variable month le mois de l'annee.
   */
  public int month;

  /**
   * @variable year l'annee.
   */
  public int year;

  /**
   * @variable firstDay le premier jour du mois.
   */
  public int firstDay;

  /**
   * @variable nbDayInMonth le nombre de jour dans le mois.
   */
  public int nbDayInMonth;

  /**
   * @variable calendar le calendrier.
   */
  private Calendar calendar;

  /**
   * Cree un nouveau calendrier.
   */
  public ProEdCalendar() {
    this.calendar = new GregorianCalendar();
    this.init(new GregorianCalendar());
  }
  
  
  /**
   * @constructor Cree un nouveau calendrier.
   * @param date : la date sous forme d'un String au format "yyyy-mm-dd".
   */
  public ProEdCalendar(String date) {
	  // parameters
	  Misc.checkArgsNotNull(date);
	  
	  // logic
	  this.calendar = new GregorianCalendar();
	  // If the text does not parse, the current date is used instead, so the calendar always opens
	  // on a valid month.
	  Date d = null;
	  try { d = ProEdDateTimeChooser.DATE_FORMAT.parse(date); }
	  catch (ParseException pe) { pe.printStackTrace(); Trace.error(getClass(), "constructor", pe); d = new Date(); }
	  calendar.setTime(d);
	  this.init(calendar);
  }

  
  /**
   * @method init : initialise toutes les variables.
   */
  private void init(Calendar calendar) {
    // The given calendar becomes the working one. actualDay, actualMonth and actualYear stay
    // fixed, while day, month and year follow navigation.
    this.calendar = calendar;

    // On prend l'actuelle date.
    this.actualDay = this.calendar.get(Calendar.DAY_OF_MONTH);
    this.day = this.actualDay;

    // On prend le jour de la semaine courant.
    this.weekDay = this.calendar.get(Calendar.DAY_OF_WEEK);

    // On prend le mois actuel.
    this.actualMonth = this.calendar.get(Calendar.MONTH);
    // month is 0-based (0 = January), as in Calendar.MONTH. It indexes tabMonth, so the Months
    // property must list twelve names in order.
    this.month = this.actualMonth;

    // On prend l'annee actuelle.
    this.actualYear = this.calendar.get(Calendar.YEAR);
    this.year = this.actualYear;

    // On prend le nbDeJoursDansLeMois.
    this.nbDayInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    // This must run after actualDay is read, because it moves DATE to 1 and then back to
    // actualDay.
    this.firstDayOfMonth();
  }

  /**
   * @method firstDayOfMonth cette methode cherche quelle jour se trouve le premier jour du mois.
   */
  private void firstDayOfMonth() {
    // On change la date du calendrier en 1.
    this.calendar.set(Calendar.DATE, 1);
    // Nous donne le premier jour du mois (1 = dimanche, 2 = lundi, ...7 = samedi).
    this.firstDay = this.calendar.get(Calendar.DAY_OF_WEEK);
    // On laisse la date du calendrier au jour initial.
    this.calendar.set(Calendar.DATE, this.actualDay);
  }

  /**
   * @method nextMonth passe au mois suivant.
   */
  public void nextMonth() {
    // On change la date du calendrier en 1.
    this.calendar.set(Calendar.DATE, 1);
    // DATE is set to 1 before the month changes, so a day such as 31 cannot roll into the
    // following month under the lenient Calendar.
    this.day = this.calendar.get(Calendar.DATE);
    // On incremente le mois de 1.
    this.calendar.set(Calendar.MONTH, this.month + 1);
    // month + 1 may be 12. The lenient Calendar rolls that into January of the next year, so month
    // and year are read back rather than computed.
    this.month = this.calendar.get(Calendar.MONTH);
    // On prend le nbDeJoursDansLeMois.
    this.nbDayInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    this.year = this.calendar.get(Calendar.YEAR);

    // On reactualise la date du premier du mois.
    this.firstDayOfMonth();
  }

  /**
   * @method lastMonth passe au mois precedent.
   */
  public void lastMonth() {
    // On change la date du calendrier en 1.
    this.calendar.set(Calendar.DATE, 1);
    this.day = this.calendar.get(Calendar.DATE);
    // On decremente le mois d'un.
    this.calendar.set(Calendar.MONTH, this.month - 1);
    // month - 1 may be -1, which rolls to December of the previous year.
    this.month = this.calendar.get(Calendar.MONTH);
    // On prend le nbDeJoursDansLeMois.
    this.nbDayInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    this.year = this.calendar.get(Calendar.YEAR);

    // On reactualise la date du premier du mois.
    this.firstDayOfMonth();
  }

  /**
   * @method nextYear passe a l'annee suivante.
   */
  public void nextYear() {
    // On change la date du calendrier en 1.
    this.calendar.set(Calendar.DATE, 1);
    // Setting day 1 also keeps February 29 from becoming March 1 when the year changes.
    this.day = this.calendar.get(Calendar.DATE);
    // On incremente d'un l'annee.
    this.calendar.set(Calendar.YEAR, this.year + 1);
    this.month = this.calendar.get(Calendar.MONTH);
    // On prend le nbDeJoursDansLeMois.
    this.nbDayInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    this.year = this.calendar.get(Calendar.YEAR);

    // On reactualise la date du premier du mois.
    this.firstDayOfMonth();
  }

  /**
   * @method lastYear reviens a l'annee precedente.
   */
  public void lastYear() {
    // On change la date du calendrier en 1.
    this.calendar.set(Calendar.DATE, 1);
    this.day = this.calendar.get(Calendar.DATE);
    // On decremente d'un l'annee.
    this.calendar.set(Calendar.YEAR, this.year - 1);
    this.month = this.calendar.get(Calendar.MONTH);
    // On prend le nbDeJoursDansLeMois.
    this.nbDayInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    this.year = this.calendar.get(Calendar.YEAR);

    // On reactualise la date du premier du mois.
    this.firstDayOfMonth();
  }

}
