package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.ow2.proed.Utils;
import org.ow2.proed.actions.ValidateDatafield;
import org.ow2.proed.actions.ValidateHook;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Modal dialog built from sections (tabs) whose texts come from the keys
 * prefixed by its action name, with a validate and a cancel button. The
 * validation itself is done by the listener attached to
 * {@link #getButtonValidate()}.
 */
public class DialogDyn extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Main frame owning the dialog (may be null). */
    public MainFrame owner;

    /** Creating a new element (true) or editing one (false). */
    protected boolean isNew;

    /** Prefix of the property keys. */
    private final String action;

    private final JTabbedPane tabs = new JTabbedPane();

    private final JButton buttonValidate;

    /**
     * Builds the dialog frame: the sections are added by the subclasses.
     *
     * @param action prefix of the property keys
     * @param owner main frame
     * @param isNew new element or edited one
     */
    public DialogDyn(String action, MainFrame owner, boolean isNew) {
        // Modal: setVisible(true) blocks the caller until the dialog is disposed.
        super(owner, true);
        this.action = action;
        this.owner = owner;
        this.isNew = isNew;
        // The title reads "<Title> - <action.Title>".
        setTitle(PropertiesManager.getProperty("Title") + " - " //$NON-NLS-1$ //$NON-NLS-2$
                + PropertiesManager.getProperty(action + ".Title")); //$NON-NLS-1$
        Buttons buttons = new Buttons();
        buttonValidate = buttons.createButtonValidate();
        JButton buttonCancel = buttons.createButtonCancel();
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                actionCancel();
            }
        });
        // The window's close box goes through actionCancel, like the cancel button, so a subclass
        // overriding actionCancel handles both.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                actionCancel();
            }
        });
        ProEdPanel panelButtons = new ProEdPanel();
        panelButtons.add(buttonValidate);
        panelButtons.add(buttonCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
        // Enter runs the validate button.
        getRootPane().setDefaultButton(buttonValidate);
    }

    /**
     * @return the prefix of the property keys
     */
    public String getAction() {
        return action;
    }

    /**
     * @return the title of the General section (key &lt;action&gt;.General.Text)
     */
    protected String generalTitle() {
        return PropertiesManager.getProperty(action + ".General.Text"); //$NON-NLS-1$
    }

    /**
     * @return the labels of the fields of the General section, in the order
     *         of the key &lt;action&gt;.General.Field (each field F read from
     *         &lt;action&gt;.General.F.Text)
     */
    protected String[] generalLabels() {
        // Field names are separated by spaces. The labels keep their order, and subclasses index
        // into them by position.
        String[] fields = Utils.tokenize(PropertiesManager.getProperty(action + ".General.Field"), " "); //$NON-NLS-1$ //$NON-NLS-2$
        String[] labels = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            labels[i] = PropertiesManager.getProperty(action + ".General." + fields[i] + ".Text"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return labels;
    }

    /**
     * Adds a section.
     *
     * @param title title of the section
     * @param content content of the section
     */
    public void addComponent(String title, JComponent content) {
        tabs.addTab(title, content);
    }

    /**
     * @return the location centering the dialog over its owner (or the screen;
     *         the plug-in's main frame computes it)
     */
    public Point getLocationCenter() {
        Dimension size = getSize();
        // Outside a plain Swing application the main frame computes the location itself.
        if (owner != null && !owner.isSwingApp()) {
            return owner.getCenteredDialogLocation(size);
        }
        // getLocationOnScreen throws IllegalComponentStateException on a component that is not
        // showing, hence the isShowing test.
        if (owner != null && owner.isShowing()) {
            Point p = owner.getLocationOnScreen();
            // Clamped to 0 so that a dialog larger than its owner does not go off the top left.
            // With the owner at x 100 and 400 wide, and a 700-wide dialog: 100 + (400 - 700) / 2 =
            // -50, so 0.
            return new Point(Math.max(0, p.x + (owner.getWidth() - size.width) / 2),
                    Math.max(0, p.y + (owner.getHeight() - size.height) / 2));
        }
        // With no owner shown, the dialog is centered on the screen, with the same clamp.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
    }

    /**
     * @return the validate button, to which the validation listener is attached
     */
    public JButton getButtonValidate() {
        return buttonValidate;
    }

    /**
     * Called after a successful validation, before dispose: the editor goes
     * back to the selection tool.
     */
    public void actionOK() {
        // With no owner there is no cursor or toolbar to reset.
        if (owner != null) {
            owner.setCursor(ProEdCursor.getDefaultCursor());
            if (owner.getUIControls() != null) {
                owner.getUIControls().setSelectedToolbarItem("Cursor", true); //$NON-NLS-1$
            }
        }
    }

    /**
     * Closes the dialog without applying it.
     */
    public void actionCancel() {
        // Only disposes, so nothing entered is applied. Subclasses may override this, and the
        // close box runs it too.
        dispose();
    }

    /**
     * @return true when the dialog creates a new element
     */
    public boolean isNewMode() {
        return isNew;
    }

    /**
     * Builds a panel with one label and its field on each line.
     *
     * @param labels the labels
     * @param values the fields
     * @return the panel
     */
    protected ProEdPanel createFieldsPanel(JComponent[] labels, JComponent[] values) {
        ProEdPanel panel = new ProEdPanel(new GridBagLayout());
        // values must have at least as many entries as labels; each pair fills one row.
        for (int i = 0; i < labels.length; i++) {
            panel.add(labels[i], UtilComponent.componentAlignment(0, i,
                    GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
            panel.add(values[i], UtilComponent.componentAlignment(1, i,
                    GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
        }
        // A last glue row with weighty 1 takes the spare height, so the fields stay at the top.
        panel.add(Box.createVerticalGlue(), UtilComponent.componentAlignment(0, labels.length,
                GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 1));
        // A fixed preferred size, so pack gives the same size whatever the number of rows.
        panel.setPreferredSize(new Dimension(450, 260));
        return panel;
    }

    /**
     * Builds a read-only table whose column headers are the values of the
     * keys Column.&lt;id&gt;.Text.
     *
     * @param columnIds the column ids
     * @return the table
     */
    protected static ProEdJTable createTable(String... columnIds) {
        String[] headers = new String[columnIds.length];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = PropertiesManager.getProperty("Column." + columnIds[i] + ".Text"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Starts with no rows. Other methods cast the model to ProEdTableModel to add and remove
        // rows.
        ProEdJTable table = new ProEdJTable(new ProEdTableModel(headers, new Object[0][]));
        table.setDefaultRenderer(Object.class, new ProEdRenderer());
        return table;
    }

    /**
     * Builds a panel holding a table with Add, Edit and Delete buttons; a
     * double click on a row runs the edit listener.
     *
     * @param table the table
     * @param add the listener of Add
     * @param edit the listener of Edit
     * @param delete the listener of Delete
     * @return the panel
     */
    protected ProEdPanel createTablePanel(final ProEdJTable table, ActionListener add,
            final ActionListener edit, ActionListener delete) {
        ProEdPanel panel = new ProEdPanel(new BorderLayout(5, 5));
        panel.add(new ProEdJScrollPane(table), BorderLayout.CENTER);
        ProEdPanel panelButtons = new ProEdPanel();
        panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
        Buttons buttons = new Buttons();
        JButton[] all = {buttons.createButtonAdd(), buttons.createButtonEdit(),
            buttons.createButtonDelete()};
        ActionListener[] listeners = {add, edit, delete};
        // A null listener leaves its button out. The buttons and listeners are paired by index:
        // add, edit, delete.
        for (int i = 0; i < all.length; i++) {
            if (listeners[i] == null) {
                continue;
            }
            all[i].addActionListener(listeners[i]);
            panelButtons.add(all[i]);
            panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
        }
        // A double click acts like Edit. The event's source is the table, and its command is "".
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && edit != null) {
                    edit.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "")); //$NON-NLS-1$
                }
            }
        });
        panel.add(panelButtons, BorderLayout.EAST);
        return panel;
    }

    /**
     * Wraps a validation listener: the follow-up runs after it when the
     * validation succeeded, i.e. closed its dialog.
     *
     * @param validate the validation listener
     * @param dialog the dialog it validates
     * @param then the follow-up
     * @return the listener to attach to the validate button
     */
    protected static ActionListener validateThen(final ActionListener validate,
            final JDialog dialog, final Runnable then) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A validation listener disposes its dialog on success, after which
                // isDisplayable() is false. A failed validation leaves the dialog shown, so the
                // follow-up is skipped.
                validate.actionPerformed(evt);
                if (!dialog.isDisplayable()) {
                    then.run();
                }
            }
        };
    }

    /**
     * Asks whether the object of the selected row may be deleted and removes
     * the row if so.
     *
     * @param table the table
     * @param column the column holding the object
     * @return the object of the removed row, or null
     */
    protected Object deleteSelectedRow(ProEdJTable table, int column) {
        int row = table.getSelectedRow();
        // With no row selected, nothing is asked and null is returned.
        if (row < 0) {
            return null;
        }
        Object element = table.getModel().getValueAt(row, column);
        String name = ProEdRenderer.getStringFrom(element);
        // %ELEMENT in both the text and the title is replaced by the element's display name.
        ProEdDialogPane.Reply reply = ProEdDialogPane.showDialog(this,
                Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", name), //$NON-NLS-1$ //$NON-NLS-2$
                Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", name), //$NON-NLS-1$ //$NON-NLS-2$
                ProEdDialogPane.Style.YES_NO);
        // Any reply other than YES, such as NO or closing the prompt, keeps the row.
        if (reply != ProEdDialogPane.Reply.YES) {
            return null;
        }
        ((ProEdTableModel) table.getModel()).removeRow(row);
        return element;
    }

    /**
     * Adds a row; the values beyond the columns of the table are left out.
     *
     * @param table the table
     * @param values the values of the row
     */
    protected static void addRow(ProEdJTable table, Object... values) {
        // Missing values are left null, and extra ones are dropped. Three values in a 2-column
        // table lose the third, the origin.
        Object[] row = new Object[table.getModel().getColumnCount()];
        System.arraycopy(values, 0, row, 0, Math.min(row.length, values.length));
        ((ProEdTableModel) table.getModel()).addRow(row);
    }

    /**
     * @return the element (ProEdProject or ProcessActivity) whose hooks the
     *         hook table of this dialog shows
     */
    protected Object getHooksElement() {
        // Returns null here. A subclass that uses createHooksPanel overrides this to return its
        // ProEdProject or ProcessActivity.
        return null;
    }

    /**
     * A project's hooks are those of its main workflow. Any other element is cast to
     * ProcessActivity.
     */
    private static Collection hooksOf(Object element) {
        if (element instanceof ProEdProject) {
            return ((ProEdProject) element).getMyProcesses().getMainWorkflow().getHooks();
        }
        return ((ProcessActivity) element).getHooks();
    }

    /**
     * Builds the panel of a hook table (column 0 the event, column 1 the hook,
     * column 2 the origin if any) of the element given by
     * {@link #getHooksElement()}; hooks are added and edited through HookDialog
     * and ValidateHook.
     *
     * @param table the table
     * @return the panel
     */
    protected JComponent createHooksPanel(final ProEdJTable table) {
        return createTablePanel(table, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The element is read at click time, not when the panel is built.
                final Object element = getHooksElement();
                HookDialog dialog = new HookDialog(owner, true);
                dialog.getButtonValidate().addActionListener(validateThen(
                        new ValidateHook(owner, dialog, table, element), dialog, new Runnable() {
                            // The new hook is read from the last row, where ValidateHook appended
                            // it.
                            public void run() {
                                // ValidateHook stores the hook only for some element types.
                                Object hook = table.getModel().getValueAt(
                                        table.getRowCount() - 1, 1);
                                Collection hooks = hooksOf(element);
                                // The contains test keeps a hook that ValidateHook already stored
                                // from being added twice.
                                if (!hooks.contains(hook)) {
                                    hooks.add(hook);
                                }
                            }
                        }));
                dialog.setVisible(true);
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    Hook hook = (Hook) table.getModel().getValueAt(row, 1);
                    // The last argument is false for a hook that comes from the subflow's process.
                    HookDialog dialog = new HookDialog(owner, false, hook, !isFromProcess(table, row));
                    dialog.getButtonValidate().addActionListener(new ValidateHook(owner, dialog,
                            hook, table, getHooksElement()));
                    dialog.setVisible(true);
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Hooks that come from the process cannot be deleted here; the click does nothing.
                if (table.getSelectedRow() >= 0 && !isFromProcess(table, table.getSelectedRow())) {
                    Object hook = deleteSelectedRow(table, 1);
                    if (hook != null) {
                        // The hook leaves the element's collection only once the deletion is
                        // confirmed and the row is gone.
                        hooksOf(getHooksElement()).remove(hook);
                    }
                }
            }
        });
    }

    /** A hook coming from the process of a subflow is only shown. */
    private static boolean isFromProcess(ProEdJTable table, int row) {
        // Only tables with a third, origin column can hold process hooks. Calling equals on the
        // property text accepts an empty origin cell.
        return table.getColumnCount() > 2 && PropertiesManager.getProperty("OriginProcess") //$NON-NLS-1$
                .equals(table.getModel().getValueAt(row, 2));
    }

    /**
     * Builds the panel of a datafield table (column 0 the datafield, column 1
     * its initial value, column 2 the origin if any) of a process; datafields
     * are added and edited through DatafieldDialog and ValidateDatafield.
     *
     * @param table the table
     * @param workflow the process holding the datafields
     * @param element the ProEdProject or the Subflow concerned
     * @return the panel
     */
    protected JComponent createDatafieldsPanel(final ProEdJTable table,
            final WorkflowProcess workflow, final Object element) {
        return createTablePanel(table, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The new datafield is read back from the last row, column 0, where
                // ValidateDatafield appended it.
                DatafieldDialog dialog = new DatafieldDialog(true, owner);
                dialog.getButtonValidate().addActionListener(validateThen(
                        new ValidateDatafield(owner, dialog, table, element), dialog, new Runnable() {
                            public void run() {
                                // ValidateDatafield stores it only in a project's process.
                                Datafield datafield = (Datafield) table.getModel().getValueAt(
                                        table.getRowCount() - 1, 0);
                                // The contains test keeps a datafield already stored by
                                // ValidateDatafield from being added twice.
                                if (!workflow.getDatafields().contains(datafield)) {
                                    workflow.addDatafield(datafield);
                                }
                            }
                        }));
                dialog.setVisible(true);
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The row can be kept across the dialog: the dialog is modal, so the table cannot
                // change while it is shown.
                final int row = table.getSelectedRow();
                if (row >= 0) {
                    final Datafield datafield = (Datafield) table.getModel().getValueAt(row, 0);
                    DatafieldDialog dialog = new DatafieldDialog(false, owner);
                    // Filled before it is shown, because setVisible blocks until the dialog
                    // closes.
                    dialog.setData(datafield);
                    dialog.getButtonValidate().addActionListener(validateThen(
                            new ValidateDatafield(owner, dialog, datafield), dialog, new Runnable() {
                                public void run() {
                                    // Writes the same object back to its row so that the cell
                                    // shows the edited values, then reads its initial value again.
                                    table.getModel().setValueAt(datafield, row, 0);
                                    table.getModel().setValueAt(datafield.getInitialValue(), row, 1);
                                }
                            }));
                    dialog.setVisible(true);
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object datafield = deleteSelectedRow(table, 0);
                if (datafield != null) {
                    // The datafield leaves the workflow only once the deletion is confirmed.
                    workflow.removeDatafield((Datafield) datafield);
                }
            }
        });
    }

    /**
     * Fills a datafield table with the datafields of a process that are not
     * activity properties.
     *
     * @param table the table
     * @param workflow the process
     * @param origin the text of the origin column, if any
     */
    protected static void addDatafieldRows(ProEdJTable table, WorkflowProcess workflow,
            String origin) {
        for (Iterator it = workflow.getDatafields().iterator(); it.hasNext();) {
            Datafield datafield = (Datafield) it.next();
            // Datafields that are activity properties are never listed.
            if (!datafield.isPropertyActivity()) {
                addRow(table, datafield, datafield.getInitialValue(), origin);
            }
        }
    }

    /**
     * Fills a hook table: column 0 the event, column 1 the hook, column 2 the
     * origin if any.
     *
     * @param table the table
     * @param hooks the hooks (Hook)
     * @param origin the text of the origin column, if any
     */
    protected static void addHookRows(ProEdJTable table, Collection hooks, String origin) {
        for (Iterator it = hooks.iterator(); it.hasNext();) {
            Hook hook = (Hook) it.next();
            // The row holds the event text, then the hook, then the origin. addRow drops the
            // origin when the table has only two columns.
            addRow(table, hook.toStringEvent(), hook, origin);
        }
    }
}
