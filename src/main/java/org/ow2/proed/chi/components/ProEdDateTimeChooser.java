package org.ow2.proed.chi.components;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Date and time chooser: a date field with a button opening the calendar, and a time field. Its
 * value is "date" or "date time", in the formats {@link #DATE_FORMAT} and {@link #TIME_FORMAT}.
 */
public class ProEdDateTimeChooser extends JPanel {

	private static final long serialVersionUID = -1482925735129475025L;

	/** Format of the date part, as the calendar writes it. */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** Format of the time part. */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	static {
		// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
		// them over.
		DATE_FORMAT.setLenient(false);
		TIME_FORMAT.setLenient(false);
	}

	private final ProEdFormattedTextField dateField =
		new ProEdFormattedTextField(ProEdFormattedTextField.CST_TYPE_ABSOLUTE_DATE);

	private final ProEdFormattedTextField timeField =
		new ProEdFormattedTextField(ProEdFormattedTextField.CST_TYPE_ABSOLUTE_HOURS);

	private final JButton buttonCalendar = new JButton();

	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Builds an empty chooser.
	 */
	public ProEdDateTimeChooser() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setOpaque(false);
		dateField.setColumns(7);
		timeField.setColumns(6);

		URL url = PropertiesManager.getResource("calendar");
		if (url != null) {
			buttonCalendar.setIcon(new ImageIcon(url));
		} else {
			buttonCalendar.setText("...");
		}
		buttonCalendar.setToolTipText(PropertiesManager.getProperty("DateTimeChooser.Calendar.Tooltip.Text"));
		buttonCalendar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openCalendar();
			}
		});

		// Enter in either field notifies the chooser's listeners, just like a day picked in the
		// calendar.
		ActionListener fire = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireActionPerformed();
			}
		};
		dateField.addActionListener(fire);
		timeField.addActionListener(fire);

		add(dateField);
		add(buttonCalendar);
		add(timeField);
	}

	/**
	 * Opens the calendar (modal) on the entered date, or on today when none is entered; the day
	 * picked goes into the date field.
	 */
	private void openCalendar() {
		try {
			String date = dateField.getText().trim();
			JFormattedTextField start = new JFormattedTextField();
			// A blank or unparsable entry opens the calendar on today.
			start.setText(isBlank(date) || !isDate(date) ? DATE_FORMAT.format(new Date()) : date);
			ProEdCalendarFrame calendar = new ProEdCalendarFrame(start);
			calendar.setTitle(PropertiesManager.getProperty("Title"));
			calendar.addDaySelectionListener(new ProEdCalendarFrame.DaySelectionListener() {
				public void daySelected(ProEdButtonDay day, String text) {
					// Blank grid cells have empty text and are ignored.
					if (day.getText().length() > 0) {
						dateField.setText(text);
						fireActionPerformed();
					}
				}
			});
			calendar.setLocationRelativeTo(buttonCalendar);
			calendar.setVisible(true);
		} catch (RuntimeException e) {
			Trace.error(getClass(), "openCalendar()", e);
		}
	}

	/**
	 * Registers a listener told when a value is chosen (a day picked, or Enter in a field).
	 * @param listener the listener
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireActionPerformed() {
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DateTimeChosen");
		// Iterates over a copy, so a listener may add or remove listeners while being notified.
		for (ActionListener listener : new ArrayList<ActionListener>(listeners)) {
			listener.actionPerformed(evt);
		}
	}

	/**
	 * @return "" when no date is entered, "date" when no time is entered, otherwise "date time"
	 */
	public String getAll() {
		String date = dateField.getText().trim();
		String time = timeField.getText().trim();
		// A time without a date is dropped: no date gives "".
		if (isBlank(date)) {
			return "";
		}
		if (isBlank(time)) {
			return date;
		}
		return date + " " + time;
	}

	/**
	 * Sets the value: "date" or "date time"; null or "" empties both fields.
	 * @param all the value
	 */
	public void setAll(String all) {
		// Only the first two space-separated tokens are used; any further ones are ignored.
		String[] parts = Utils.tokenize(all == null ? "" : all.trim(), " ");
		dateField.setText(parts != null && parts.length > 0 ? parts[0] : "");
		timeField.setText(parts != null && parts.length > 1 ? parts[1] : "");
	}

	/**
	 * Enables or disables the fields and the calendar button with the panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The child fields and the button follow the panel's state.
		for (Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}

	/** A field holding only mask placeholders counts as empty. */
	private static boolean isBlank(String text) {
		// Digits 0, colons, spaces and dashes are stripped, so "0000-00-00" and "00:00:00" both
		// reduce to "". A time of 00:00:00 therefore counts as no time.
		return text.replaceAll("[0: -]", "").length() == 0;
	}

	private static boolean isDate(String text) {
		try {
			DATE_FORMAT.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
