package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * @class Cette classe herite de JButton, Il represente des boutons que l'on mettra sur la barre de
 *        tache.
 */
public class ProEdButton extends JButton {

  /**
   * @variable serialVersionUID la version UID.
   */
  private static final long serialVersionUID = 6688840049644883845L;

  /**
   * Constructeur de la classe. appelle la definition du bouton.
   */
  public ProEdButton() {
    super();
    try {
      // The border shows only while the mouse is over the button. The listener below turns it on
      // at enter and off at exit.
      this.setBorderPainted(false);
      this.setMaximumSize(new Dimension(30, 30));
      this.addMouseListener(new MouseListener() {
        public void mouseClicked(final MouseEvent e) {
        }

        public void mouseEntered(final MouseEvent e) {
          setBorderPainted(true);
        }

        public void mouseExited(final MouseEvent e) {
          setBorderPainted(false);
        }

        public void mousePressed(final MouseEvent e) {
        }

        public void mouseReleased(final MouseEvent e) {
        }

      });

    } catch (Exception e) {
      Trace.error(ProEdButton.class, "ProEdButton()", e);
    }
  }

  /**
   * Installe une icone a partir d'un URL ou se trouve le fichier image.
   * @param icon Cet URL pointe sur un fichier image.
   */
  public void setIcon(final URL icon) {
    // This overloads JButton.setIcon(Icon). The call below resolves to that overload, not to this
    // method.
    try {
      this.setIcon(new ImageIcon(icon));
    } catch (Exception e) {
      Trace.error(ProEdButton.class, "setIcon()", e);
    }
  }

  /**
   * Affecte une icone et une chaine tooltip au bouton.
   * @param icon : L'URL ou se trouve le fichier image.
   * @param tooltiptext Cette chaine est celle qui s'affichera dans le tooltip.
   */
  public void setIconTooltip(final URL icon, final String tooltiptext) {
    // If building the icon fails, the tooltip is not set either.
    try {
      this.setIcon(new ImageIcon(icon));
      this.setToolTipText(tooltiptext);
    } catch (Exception e) {
      Trace.error(ProEdButton.class, "setIconTooltip()", e);
    }
  }

  /**
   * Applique la localisation sur le bouton.
   * @param lp Le prefixe de la localisation.
   */
  public void localize(final String lp) {
    try {
      // Keys are <lp>.<name>.Text and <lp>.<name>.Tooltip.Text. An empty value keeps the current
      // text or tooltip.
      String value = PropertiesManager.getProperty(lp + "." + this.getName() + ".Text");
      if (value.length() > 0) {
        this.setText(value);
      }

      value = PropertiesManager.getProperty(lp + "." + this.getName() + ".Tooltip" + ".Text");
      if (value.length() > 0) {
        this.setToolTipText(value);
      }
    } catch (Exception e) {
      Trace.error("ProEdButton", "localize()", e);
    }
  }
}
