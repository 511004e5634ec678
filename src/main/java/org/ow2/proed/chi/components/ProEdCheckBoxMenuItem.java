package org.ow2.proed.chi.components;

import javax.swing.JCheckBoxMenuItem;

/**
 * @class Cette classes etent la classe JCheckBoxMenuItem. Le constructeur affecte juste la variable
 *        principal et appelle le super constructeur.
 */
public class ProEdCheckBoxMenuItem extends JCheckBoxMenuItem {

  /**
   * @variable serialVersionUID la V UID.
   */
  private static final long serialVersionUID = 3159786735914124063L;

  /**
   * Constructeur de la classe.
   */
  public ProEdCheckBoxMenuItem() {
    super();
  }

  /**
   * Constructeur de la classe.
   * @param item : Le nom de l'item.
   */
  public ProEdCheckBoxMenuItem(final String item) {
    // item becomes the visible label. As with any JCheckBoxMenuItem, the entry starts unchecked.
    super(item);
  }

}
