package org.ow2.proed.chi.components;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * @class l'objet cette classe permet de creer les popups menus.
 */
public class PopupMenus {

  /**
   * @variable conteneur le conteneur auquel il sera associe.
   */
  private MainFrame container;

  /*
   * On stocke la position dans le popup des fonctionnalites de noeud.
   */
  public static int EDITXFORM_POSITION = 0;
  /**
   * Both positions are static, so every createPopupMenu call overwrites them for all instances.
   * They hold the token index i, which also counts separators and skipped items.
   */
  public static int DELETE_POSITION=-1;
  
  /**
   * Constructeur de la classe.
   */
  public PopupMenus() {
  }

  /**
   * Constructeur de la classe.
   * @param container l'objet conteneur.
   */
  public PopupMenus(MainFrame container) {
    this.container = container;
  }

  /**
   * retourne le popup de point de jonction dans le graphique de processus.
   * @return le popup du point de jonction
   */
  public JPopupMenu createPopupMenuRouteActivity() {
    return createPopupMenu("popupMenuRouteActivity", "RouteActivity");
  }

  /**
   * retourne le popup de d'activite de fin dans le graphique de processus.
   * @return le popup d'activite de fin
   */
  public JPopupMenu createPopupMenuEndActivity() {
    return createPopupMenu("popupMenuEndActivity", "EndActivity");
  }

  /**
   * retourne le popup d'activite de debut dans le graphique de processus.
   * @return le popup d'activite de debut
   */
  public JPopupMenu createPopupMenuStartActivity() {
    return createPopupMenu("popupMenuStartActivity", "StartActivity");
  }

  /**
   * retourne le popup d'activite d'execution dans le graphique de processus.
   * @return le popup d'activite d'execution
   */
  public JPopupMenu createPopupMenuActivity() {
    return createPopupMenu("popupMenuActivity", "Activity");
  }

  /**
   * retourne le popup de transition dans le graphique de processus.
   * @return le popup de transition
   */
  public JPopupMenu createPopupMenuTransition() {
    return createPopupMenu("popupMenuTransition", "Transition");
  }

  /**
   * retourne le popup d'iteration dans le graphique de processus.
   * @return le popup d'iteration
   */
  public JPopupMenu createPopupMenuIteration() {
    return createPopupMenu("popupMenuIteration", "Iteration");
  }

  /**
   * retourne le popup d'un projet dans le graphique projet.
   * @return le popup du projet
   */
  public JPopupMenu createPopupMenuProject() {
    return createPopupMenu("popupMenuProject", "Project");
  }

  /**
   * retourne le popup general dans le graphique projet.
   * @return le popup general
   */
  public JPopupMenu createPopupMenuGeneral() {
    return createPopupMenu("popupMenuGeneral", "General");
  }

  /**
   * @variable enabled active ou non le popup.
   */
  private boolean enabled = true;

  /**
   * retourne le popup de transition dans le graphique de processus.
   * @param enabled parametre d'activation du popup
   * @return le popup de transition
   */
  public JPopupMenu createPopupMenuTransition(boolean enabled) {
    // The flag applies to this popup only: createPopupMenu sets it back to true once built.
    this.enabled = enabled;
    return createPopupMenu("popupMenuTransition", "Transition");
  }

  /**
   * retourne le popup d'iteration dans le graphique de processus.
   * @param enabled parametre d'activation du popup
   * @return le popup d'iteration
   */
  public JPopupMenu createPopupMenuIteration(boolean enabled) {
    this.enabled = enabled;
    return createPopupMenu("popupMenuIteration", "Iteration");
  }

  /**
   * retourne le popup subflow enabled dans le graphique de processus.
   * @return le popup subflow enabled
   */
  public JPopupMenu createPopupMenuSubflowEnabled() {
    return createPopupMenu("popupMenuSubflowEnabled", "SubflowEnabled");
  }

  /*
   * retourne le popup subflow graph.
   * @return le popup de subflow
   */
  
  public JPopupMenu createPopupMenuSubflowGraph() {
	  return createPopupMenu("popupMenuSubflowGraph", "SubflowGraph");
  }
  
 
  
  
  /**
   * retourne le popup sous processus dans le graphique de processus.
   * @return le popup de sous processus
   */
  public JPopupMenu createPopupMenuSubflow() {
	  return createPopupMenu("popupMenuSubflow", "Subflow");
  }
  /**
   * retourne un Popup.
   * @param prefixe le prefixe du popup
   * @param source la source du popup
   * @return le popup
   */
  public JPopupMenu createPopupMenu(String prefixe, String source) {
    // Builds the menu from the space-separated item names in property prefixe, where "-" means a
    // separator. Any exception is logged and the menu built so far is returned, possibly empty.
    JMenuItem menuItem = null;

    JPopupMenu popupMenu = new JPopupMenu();
    try {
      String myPopupMenuItem[] = Utils.tokenize(PropertiesManager.getProperty(prefixe), " ");
      for (int i = 0; i < myPopupMenuItem.length; i++) {
        if (myPopupMenuItem[i].equals("-")) {
          if (enabled) {
            popupMenu.addSeparator();
          }
        } else {
          if (myPopupMenuItem[i].equals("EditXForm")) {
            EDITXFORM_POSITION = i;
          } else if (myPopupMenuItem[i].equals("Delete")) {
        	DELETE_POSITION=i;
          }
          // In the disabled form, separators are dropped and AddCondition, AddPoint and
          // RemovePoint are left out entirely.
          if (!enabled) {
            if (!(myPopupMenuItem[i].equals("AddCondition") || myPopupMenuItem[i]
                .equals("AddPoint") || myPopupMenuItem[i].equals("RemovePoint"))) {
              menuItem = this.createPopupMenuItem(myPopupMenuItem[i], source);
              if (menuItem != null) {
                if (myPopupMenuItem[i].equals("Cut") || myPopupMenuItem[i].equals("Copy")
                    || myPopupMenuItem[i].equals("Paste")) {
                  menuItem.setEnabled(false);
                }
                popupMenu.add(menuItem);
              }
            }
          } else {
            menuItem = this.createPopupMenuItem(myPopupMenuItem[i], source);
            if (menuItem != null) {
              // Cut, Copy and Paste are always added greyed out, in both forms.
              if (myPopupMenuItem[i].equals("Cut") || myPopupMenuItem[i].equals("Copy")
                  || myPopupMenuItem[i].equals("Paste")) {
                menuItem.setEnabled(false);
              }
              // Print is greyed out only when a container exists and it is not a Swing
              // application. With no container it stays enabled.
              if ((container != null) && (!container.isSwingApp() && myPopupMenuItem[i].equals("Print"))) {
                menuItem.setEnabled(false);
              }
              popupMenu.add(menuItem);
            }
          }
        }
      }
    } catch (Exception e) {
      Trace.error(PopupMenus.class, "createPopupMenu()", e);
    }
    enabled = true;
    return popupMenu;
  }

  /**
   * Cree une entree de menu.
   * @param name le nom du menu
   * @param source la source
   * @return l'entree de menu d'action
   */
  public JMenuItem createPopupMenuItem(String name, String source) {
    // The label comes from key pop.<name>.Text and the action from name plus source. For example,
    // "Delete" with "Transition" looks up "DeleteTransition".
    String text = PropertiesManager.getProperty("pop." + name + ".Text");
    JMenuItem menuItem = new JMenuItem(text);

    try {
      URL url = PropertiesManager.getResource(name);
      if (url != null) {
        menuItem.setIcon(new ImageIcon(url));
      }

      // With no container (no-argument constructor) this throws a NullPointerException, which is
      // logged. The item is still returned with its icon but no action.
      Action action = container.getAction(name + source);
      if (action != null) {
        menuItem.addActionListener(action);
      }
    } catch (Exception e) {
      Trace.error(PopupMenus.class, "createPopupMenuItem()", e);
    }
    return menuItem;
  }

}
