package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog of a hook: its class name (typed, or one of the hooks of the workflow), type, event,
 * script and rollback flag. ValidateHook, attached to the validate button, applies it.
 */
public class HookDialog extends DialogDyn {

	private static final long serialVersionUID = -6470416183036154813L;


	/** The hooks of the workflow, by name, offered in the name combo. */
	private final Map<String, Hook> existingHooks = new LinkedHashMap<String, Hook>();

	private final boolean enabled;

	private String[] labels;

	private ProEdJComboBox comboName;
	private ProEdJComboBox comboType;
	private ProEdJComboBox comboEvent;
	private ProEdTextArea textScript;
	private ProEdJCheckBox checkRollback;
	private ProEdPanel general;

	/**
	 * Dialog of a new hook.
	 * @param owner the main frame
	 * @param isNew true for a new hook
	 */
	public HookDialog(MainFrame owner, boolean isNew) {
		this(owner, isNew, null, true);
	}

	/**
	 * Dialog of an existing hook.
	 * @param owner the main frame
	 * @param isNew true for a new hook
	 * @param hook the hook shown (may be null)
	 */
	public HookDialog(MainFrame owner, boolean isNew, Hook hook) {
		this(owner, isNew, hook, true);
	}

	/**
	 * Dialog of a hook.
	 * @param owner the main frame
	 * @param isNew true for a new hook
	 * @param hook the hook shown (may be null)
	 * @param enabled false shows the hook read-only (e.g. a hook inherited from the process)
	 */
	public HookDialog(MainFrame owner, boolean isNew, Hook hook, boolean enabled) {
		super("Hook", owner, isNew);
		this.enabled = enabled;
		try {
			// The fields must exist before setData and the read-only switch below, which both use
			// them.
			addComponent(generalTitle(), createPanelGeneral());
			if (hook != null) {
				setData(hook);
			}
			// Applied after setData so the fields still show the hook's values, only greyed.
			if (!enabled) {
				UtilComponent.recursiveEnabled(general, false, true);
			}
		} catch (RuntimeException e) {
			Trace.error(getClass(), "HookDialog()", e);
		}
		pack();
		setLocation(getLocationCenter());
	}

	private JComponent createPanelGeneral() {
		// Fields: name, type, event, script, rollback.
		labels = generalLabels();

		// Without an owner or a workflow, no existing hooks are offered and the name can only be
		// typed.
		WorkflowProcess workflow = owner != null ? owner.getWorkflowConcerned() : null;
		if (workflow != null && workflow.getHooks() != null) {
			for (Object o : workflow.getHooks()) {
				if (o instanceof Hook) {
					// Keyed by name: of two hooks with the same name the later one wins; entries
					// that are not Hook are skipped, and the map keeps the workflow's order.
					existingHooks.put(((Hook) o).getName(), (Hook) o);
				}
			}
		}
		comboName = new ProEdJComboBox(existingHooks.keySet().toArray(), true);
		comboName.setEditable(true);
		// Starts blank so no existing hook is preselected; setData replaces this for an edited
		// hook.
		comboName.setSelectedItem("");
		comboType = new ProEdJComboBox(Utils.tokenize(PropertiesManager.getProperty("Hook.Types"), " "));
		String[] events = Utils.tokenize(PropertiesManager.getProperty("Hook.Events"), " ");
		// One extra slot for a leading blank entry meaning "no event": with two events the combo
		// holds three items, the blank first. getEvent maps the blank back to null.
		String[] eventsWithBlank = new String[events.length + 1];
		eventsWithBlank[0] = "";
		System.arraycopy(events, 0, eventsWithBlank, 1, events.length);
		comboEvent = new ProEdJComboBox(eventsWithBlank, true);
		textScript = new ProEdTextArea(5, 30);
		// generalLabels must supply at least five labels; index 4 is the rollback caption.
		checkRollback = new ProEdJCheckBox(labels[4]);

		general = new ProEdPanel(new GridBagLayout());
		// captions[i] and values[i] share grid row i, so both arrays must keep the same length and
		// order.
		JComponent[] captions = {new ProEdDutyLabel(labels[0] + " :"), new ProEdJLabel(labels[1] + " :"),
				new ProEdDutyLabel(labels[2] + " :"), new ProEdJLabel(labels[3] + " :")};
		JComponent[] values = {comboName, comboType, comboEvent, new ProEdJScrollPane(textScript)};
		for (int i = 0; i < captions.length; i++) {
			general.add(captions[i], UtilComponent.componentAlignment(0, i, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
			// The script row (i == 3) is the only one given a non-zero last weight argument.
			general.add(values[i], UtilComponent.componentAlignment(1, i, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, i == 3 ? 1 : 0));
		}
		// The check box goes in the value column on the row after the last caption, row 4.
		general.add(checkRollback, UtilComponent.componentAlignment(1, captions.length, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
		general.setPreferredSize(new Dimension(420, 260));
		return general;
	}

	/**
	 * Shows a hook in the fields.
	 * @param hook the hook
	 */
	public void setData(Hook hook) {
		comboName.setSelectedItem(hook.getName());
		// A null type keeps the combo's current selection.
		if (hook.getType() != null) {
			comboType.setSelectedItem(hook.getType());
		}
		// A null event selects the blank entry.
		comboEvent.setSelectedItem(hook.getEvent() == null ? "" : hook.getEvent());
		textScript.setText(hook.getScript());
		checkRollback.setSelected(hook.getRollbackFlag());
	}

	/** The text typed or chosen in the name combo. */
	private String nameText() {
		// While the combo is editable, typed text sits in the editor and may not be the selected
		// item until the edit is committed.
		Object item = comboName.isEditable() ? comboName.getEditor().getItem() : comboName.getSelectedItem();
		// A null item gives "", and the text is trimmed before any lookup or check.
		return item == null ? "" : item.toString().trim();
	}

	/**
	 * @return true when the mandatory name is filled
	 */
	public boolean checkFields() {
		return nameText().length() > 0;
	}

	/**
	 * @return the label of the first mandatory field left empty
	 */
	public String firstMissingField() {
		// The name is the only field checkFields tests, so its label is always the one reported.
		return labels[0];
	}

	/**
	 * @return false when the dialog shows the hook read-only
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * @return the existing hook of the workflow named in the name field, or the typed name
	 */
	public Object getHookName() {
		String name = nameText();
		// The trimmed text must match a hook name exactly; callers receive either a Hook or a
		// String and must handle both.
		Hook hook = existingHooks.get(name);
		return hook != null ? hook : name;
	}

	/**
	 * Named so as not to hide {@link java.awt.Window#getType()}.
	 * @return the hook type
	 */
	public String getHookType() {
		Object type = comboType.getSelectedItem();
		return type == null ? null : type.toString();
	}

	/**
	 * @return the chosen event, or null when none is chosen
	 */
	public String getEvent() {
		Object event = comboEvent.getSelectedItem();
		// The blank entry and whitespace-only text both give null.
		return event == null || event.toString().trim().length() == 0 ? null : event.toString();
	}

	/**
	 * @return the script, or null when empty
	 */
	public String getScript() {
		String script = textScript.getText();
		return script == null || script.trim().length() == 0 ? null : script;
	}

	/**
	 * @return the rollback flag
	 */
	public boolean getRollbackFlag() {
		return checkRollback.isSelected();
	}
}
