package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * This class is a BarFactory because it creates all the Menus and ToolBars of the application.
 *	Once they are done, it regroups them in a hashtable and in the end associates them to different actions
 * 
 */
public class BarFactory {

	private final MainFrame owner;
	private Hashtable hashtableButtons = null;
	/**
	 * Stays null until createToolBars runs; after that, the same table is returned on every call.
	 */
	private Hashtable myToolBars = null;
	private Hashtable hashtableMenus = null;
	private Hashtable hashtableMenuItems = null;
	private ProEdJComboBox comboZoom;

	/**
	 * Creates the BarFactory (default constructor)
	 * 
	 * @param container : The container is referencing the MainFrame, from which the Buttons and Menus are created.
	 */
	public BarFactory(final MainFrame container) {
		owner = container;

		hashtableButtons = new Hashtable();
		hashtableMenus = new Hashtable();
		hashtableMenuItems = new Hashtable();

		// Sets up the UIManager before any menu or button is created.
		Utils.initUIManager();

	}

	/**
	 * Creates the MenuBar.
	 * 
	 * @return JMenuBar Memory
	 */
	public JMenuBar createMenuBar() {
		JMenu menu;
		final JMenuBar myBar = new JMenuBar();
		try {
			// "Menubar" is a space-separated list of menu ids, each built by createMenu.
			final String[] menuIds = Utils.tokenize(PropertiesManager.getProperty("Menubar"), " ");
			for (String element : menuIds) {
				menu = createMenu(element);
				if (menu != null) {
					myBar.add(menu);
				}
			}
		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createMenuBar()", e);
		}
		return myBar;
	}

	/**
	 * * Creates a Menu. Is called recursively and completes itself with the several
	 * JMenuItems and different sub-Menus (using the property file)
	 * 
	 * @param prefixe : String id
	 * @return JMenu memory
	 */
	public JMenu createMenu(final String prefixe) {

		// "<id>.Menu" lists the children. "-" adds a separator, an id with its own ".Menu" entry
		// becomes a submenu, and any other id becomes an item read from "Component.<id>.*" keys.
		final String prop = PropertiesManager.getProperty(prefixe + ".Menu");
		// Creation of the menu
		final JMenu oneMenu = new JMenu(PropertiesManager.getProperty(prefixe + ".Text"));

		String myUnderMenu;
		String[] myItems;
		JMenu menu;
		JMenuItem menuItem;
		String mnemonic;
		try {

			// An empty list still yields a menu that has a listener and is registered in the
			// table.
			if (!prop.equals("")) {
				// Reading the property file
				myItems = Utils.tokenize(prop, " ");
				for (String myItem : myItems) {
					if (myItem.equals("-")) { // Button separator
						oneMenu.addSeparator();
					} else {
						// Reading property of sub-menus in hierarchic order
						myUnderMenu = PropertiesManager.getProperty(myItem + ".Menu");
						if (!myUnderMenu.equals("")) {
							// Recursive call to create sub-menus
							menu = createMenu(myItem);
							if (menu != null) {
								oneMenu.add(menu);
							}
						} else {
							// Creation of MenuItem if no sub-menu
							menuItem = createMenuItem(myItem);
							if (menuItem != null) {
								oneMenu.add(menuItem);
							}
						}
					}
				}
			}
			// Reading other proerties of the menu
			mnemonic = PropertiesManager.getProperty(prefixe + ".Mnemonic");
			if (mnemonic != null && mnemonic.length() > 0) {
				// Only the first character of the mnemonic is used.
				oneMenu.setMnemonic(mnemonic.toCharArray()[0]);
			}
			oneMenu.addMenuListener(new ProEdMenuListener(owner, prefixe)); // Listener of the menu
			// Menus are keyed by id, so a repeated id replaces the earlier entry in the table.
			hashtableMenus.put(prefixe, oneMenu); // Adding the menu to its hashtable

		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createMenu()", e);
		}

		// Returned even if building failed part way, in which case the menu may be partly filled.
		return oneMenu;
	}

	/**
	 * Creates the MenuItem contained in itemMenu See the properties values of
	 * MenuItem.
	 * 
	 * @param item : String id
	 * @return JmenuItem memory
	 */
	public JMenuItem createMenuItem(final String item) {
		final String prop = PropertiesManager.getProperty("Component." + item + ".Text");
		JMenuItem menuItem = null;
		String accelerator;
		String mnemonic;
		Action a;
		URL url;

		// Type "CheckBoxMenuItem" gives a checkbox item; any other type, or none, gives a plain
		// JMenuItem.
		if (PropertiesManager.getProperty("Component." + item + ".Type") != null) {
			if (PropertiesManager.getProperty("Component." + item + ".Type").equals("CheckBoxMenuItem")) {
				menuItem = new ProEdCheckBoxMenuItem(prop);
			}
		}
		// If the menuItem was not defined as CheckBox, we need to define it as simple
		// JMenuItem
		if (menuItem == null) {
			menuItem = new JMenuItem(prop);
		}
		try {

			// Reading the mnemonic
			mnemonic = PropertiesManager.getProperty("Component." + item + ".Mnemonic");
			if (mnemonic != null && mnemonic.length() > 0) {
				menuItem.setMnemonic(mnemonic.toCharArray()[0]);
			}

			// Reading the accelerator
			accelerator = PropertiesManager.getProperty("Component." + item + ".Accelerator");
			if (!accelerator.equals("")) {
				setAccelerator(menuItem, accelerator);
			}

			// Reading the icon
			url = PropertiesManager.getResource(item);
			// The icon resource is looked up by the item id.
			if (url != null) {
				menuItem.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
				menuItem.setIcon(new ImageIcon(url));
			} else {
				menuItem.setIcon(new ImageIcon(""));
			}

			// Linking the MenuItem to its associated Action
			a = getAction(item);
			if (a != null) {
				menuItem.addActionListener(a);
			}

			// Filling the hashtable with references to each MenuItem.
			hashtableMenuItems.put(item, menuItem);

		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createMenuItem()", e);
		}
		return menuItem;
	}

	/**
	 * * Analyses a shortcut and affects it to the specified MenuItem. The
	 * shortcuts syntax is : optional "ctrl ", "shift ", "alt " prefixes in this
	 * order, followed by the key name (e.g. "ctrl shift S")
	 * 
	 * @param mi : MenuItem
	 * @param accel : Shortcut text
	 */
	public static void setAccelerator(final JMenuItem mi, String accel) {
		// Modifiers are stripped assuming exactly one space after each and the order ctrl, shift,
		// alt. For example, "ctrl shift S" gives mask CTRL|SHIFT and key "S". With "shift ctrl S",
		// the text "ctrl S" is left over, the field lookup fails, the error is logged and no
		// accelerator is set.
		if (accel != null) {
			try {
				int key;
				int mask = 0;

				if (accel.startsWith("ctrl")) {
					mask += InputEvent.CTRL_MASK;
					accel = accel.substring(5);
				}
				if (accel.startsWith("shift")) {
					mask += InputEvent.SHIFT_MASK;
					accel = accel.substring(6);
				}
				if (accel.startsWith("alt")) {
					mask += InputEvent.ALT_MASK;
					accel = accel.substring(4);
				}
				// The key name must match a KeyEvent field without its "VK_" prefix, such as "S",
				// "F5" or "DELETE".
				key = KeyEvent.class.getField("VK_" + accel).getInt(null);
				mi.setAccelerator(KeyStroke.getKeyStroke(key, mask));
			} catch (final Exception e) {
				Trace.error(BarFactory.class, "setAccelerator()", e);
			}
		}
	}

	/**
	 * Creates the ToolBars.
	 * 
	 * @return Hashtable containingToolBar
	 */
	public Hashtable createToolBars() {
		JToolBar toolBar;

		// The tool bars are built only once.
		if (myToolBars == null) {
			myToolBars = new Hashtable();
			try {
				final String[] toolBarIds = Utils.tokenize(PropertiesManager.getProperty("toolbar"), " ");
				for (String element : toolBarIds) {
					toolBar = createToolBar(element);
					if (toolBar != null) {
						myToolBars.put(element, toolBar);
					}
				}
			} catch (final Exception e) {
				Trace.error(BarFactory.class, "createToolBars()", e);
			}
		}
		return myToolBars;
	}

	/**
	 * * Creates a ToolBar from its property entry.
	 * 
	 * @param prefixe : String id
	 * @return JToolBar memory
	 */
	public JToolBar createToolBar(final String prefixe) {
		final String prop = PropertiesManager.getProperty(prefixe);
		final JToolBar oneToolBar = new JToolBar(prefixe);
		ProEdButton button;
		ProEdToggleButton toggleButton;
		String[] myButtons;

		try {
			myButtons = Utils.tokenize(prop, " ");
			// ToolBar of the workbench
			if (prefixe.equals("toolbarWorkflow")) {
				// Button creation
				ButtonGroup group;
				// "toolbarWorkflow" buttons are toggle buttons in one ButtonGroup, so at most one
				// is selected. "-" gets no special handling here, and a 5 px gap follows each
				// button.
				group = new ButtonGroup();
				for (String myButton : myButtons) {
					toggleButton = createProEdToggleButton(myButton);
					if (toggleButton != null) {
						oneToolBar.add(toggleButton);
						oneToolBar.addSeparator(new Dimension(5, 0));

						group.add(toggleButton);
						// All tool bars share one button table, so a repeated id replaces the
						// earlier reference.
						hashtableButtons.put(myButton, toggleButton);
					}
				}
			} else { // ToolBars of other respective actions
				for (String myButton : myButtons) {
					if (myButton.equals("-")) {
						oneToolBar.addSeparator();
					} else {
						// Creation of the button
						button = createProEdButton(myButton);
						if (button != null) {
							oneToolBar.add(button);
							hashtableButtons.put(myButton, button); // Fill the hashtable with all the references to
									// buttons
						}
					}
				}
				// Every other tool bar gets its own zoom combo. Each call replaces comboZoom, so
				// getComboZoom returns the last one created.
				oneToolBar.add(createComboZoom()); // Create zoom combobox
			}
		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createToolBar()", e);
		}
		return oneToolBar;
	}

	/**
	 * Creates the buttons contained in the ToolBars. See the values in the
	 * properties file.
	 * 
	 * @param button : String id
	 * @return ProEdButton memory
	 */
	public ProEdButton createProEdButton(final String button) {
		// A button is always returned, even without a tooltip, icon or action.
		final ProEdButton proEdButton = new ProEdButton();
		Action a;
		String tooltiptext;
		URL url;

		try {

			// Reading and initializing the ToolTipText
			tooltiptext = PropertiesManager.getProperty("toolbarButton." + button + ".tooltiptext");
			proEdButton.setToolTipText(tooltiptext);

			// Initialize the button icon
			url = PropertiesManager.getResource(button);
			if (url != null) {
				proEdButton.setIcon(new ImageIcon(url));
			}

			// Link the actions to the button
			a = getAction(button);
			if (a != null) {
				proEdButton.addActionListener(a);
			}

		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createProEdButton()", e);
		}
		return proEdButton;
	}

	/**
	 * Creates the toggle buttons contained in the ToolBars. See the values in the
	 * properties file.
	 * 
	 * @param button : String id
	 * @return ProEdToggleButton memory
	 */
	public ProEdToggleButton createProEdToggleButton(final String button) {
		final ProEdToggleButton proEdToggleButton = new ProEdToggleButton();
		Action a;
		String tooltiptext;
		URL url;

		try {

			// Reading and initializing the ToolTipText
			tooltiptext = PropertiesManager.getProperty("toolbarButton." + button + ".tooltiptext");
			proEdToggleButton.setToolTipText(tooltiptext);

			// Initialize the button icon
			url = PropertiesManager.getResource(button);
			if (url != null) {
				proEdToggleButton.setIcon(new ImageIcon(url));
			}

			// Link the actions to the button
			a = getAction(button);
			if (a != null) {
				proEdToggleButton.addActionListener(a);
			}

		} catch (final Exception e) {
			Trace.error(BarFactory.class, "createProEdToggleButton()", e);
		}
		return proEdToggleButton;
	}

	/**
	 *	Creates the comboZoom.
	 * 
	 * @return ProEdJComboBox
	 */
	public ProEdJComboBox createComboZoom() {
		String[] values = {"500%", "200%", "150%", "100%", "75%", "50%", "25%", "10%"};
		comboZoom = new ProEdJComboBox(values);
		comboZoom.setMaximumSize(new Dimension(100, 22));
		comboZoom.setEditable(true);
		comboZoom.setSelectedItem("100%");
		// The listener keeps its own combo, as comboZoom is replaced by the next tool bar's one.
		final ProEdJComboBox combo = comboZoom;
		combo.addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent event) {
				double zoom;
				try {
					// A typed value without "%" gets one appended. setSelectedItem then fires this
					// listener again with the new value, for example "150" becomes "150%".
					if (combo.getSelectedItem().toString().indexOf("%") < 0) {
						combo.setSelectedItem(combo.getSelectedItem().toString().concat("%"));
					}
					// The text before "%" is read as a percentage. For example, "75%" sets the
					// scale to initialScale × 0.75.
					zoom = Float.parseFloat(Utils.tokenize(combo.getSelectedItem().toString(), "%")[0]);
					owner.getGraph().setScale(owner.getGraph().getInitialScale() * (zoom / 100));

				} catch (final Exception e) {
					e.printStackTrace();
					Trace.error(getClass(), "createComboZoom", e);
				}
			}
		});
		return comboZoom;
	}

	/**
	 * Returns the Action associated to a MenuItem or a Button.
	 * 
	 * @param cmd : String id
	 * @return Action Memory
	 */
	public Action getAction(final String cmd) {
		Action a = null;

		try {
			if (cmd != null) {
				// A null cmd gives null; if the owner throws, the error is logged and null is
				// returned.
				a = owner.getAction(cmd); // Ask the owner frame for the required action.
			}
		} catch (final Exception e) {
			Trace.error(BarFactory.class, "getAction()", e);
		}

		return a;
	}

	/**
	 * Returns the hashtable button
	 * 
	 * @param button : String id
	 * @return Object Button
	 */
	public Object getButton(final String button) {
		return hashtableButtons.get(button);
	}

	/**
	 * Returns hashtable of buttons
	 * 
	 * @return Hashtable containing the buttons
	 */
	public Hashtable getHashtableButtons() {
		return hashtableButtons;
	}

	/**
	 * Returns hashtable of menus
	 * 
	 * @param menu : String id
	 * @return Object Menu
	 */
	public Object getMenu(final String menu) {
		return hashtableMenus.get(menu);
	}

	/**
	 * Returns hashtable of menus
	 * 
	 * @return Hashtable containing menus
	 */
	public Hashtable getHashtableMenus() {
		return hashtableMenus;
	}

	/**
	 * Returns hashtable menuItems
	 * 
	 * @param menuItem : String id
	 * @return Object MenuItem
	 */
	public Object getMenuItem(final String menuItem) {
		return hashtableMenuItems.get(menuItem);
	}

	/**
	 * Returns hashtable of menu items
	 * 
	 * @return Hashtable containing menu items
	 */
	public Hashtable getHashtableMenuItems() {
		return hashtableMenuItems;
	}

	/**
	 * Returns hashtable of ToolBars
	 * 
	 * @return Hashtable containing toolbar
	 */
	public Hashtable getMyToolBars() {
		return myToolBars;
	}

	/**
	 * Initializes the UI.
	 */
	public void refresh() {
		Utils.initUIManager();
	}

	/**
	 * Returns comboZoom
	 * 
	 * @return ProEdJComboBox
	 */
	public ProEdJComboBox getComboZoom() {
		return comboZoom;
	}
}
