/*
 * Shows a modal message box with an optional icon and a row of buttons chosen by a style, and
 * returns which button closed it. Each static showDialog builds the dialog through a private
 * constructor, which stores the style and title, builds and packs the content in init, makes it
 * modal and then centres it on the owner. Showing the modal dialog blocks until a button disposes
 * it. The Yes, No and Cancel handlers first record a Reply, which showDialog then reads back.
 */
package org.ow2.proed.chi.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.ow2.novabpm.util.Final;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

public class ProEdDialogPane extends JDialog {

  public static final int DIM_X = 310;
  public static final int DIM_Y = 120;
  public static final String CLASS_NAME = ProEdDialogPane.class.getSimpleName();
  private static final long serialVersionUID = -324801911077223397L;
  /**
   * Holds the answer set by the Yes, No or Cancel handler; the OK button disposes the dialog
   * without setting it.
   */
  private final Final<Reply> reply = new Final<Reply>();
  private final Final<String> title = new Final<String>();

  private final Final<Object> message = new Final<Object>();

  private final Final<Style> panelStyle = new Final<Style>();

  private JButton jButtonOk;
  private JButton jButtonYes;
  private JButton jButtonNo;
  private JButton jButtonCancel;

  /**
   * Selects both the button set and the title rule in init; toString gives the localized default
   * title used by the showDialog overloads that take no title.
   */
  public enum Style {
    ERROR, INFO, YES_NO, YES_NO_CANCEL;
    @Override
    public String toString() {
      return PropertiesManager.getProperty(name() + ".Title");
    }
  }

  public enum Reply {
    OTHER, YES, NO, CANCEL;
  }

  private void setReply(final Reply newReply) {
    reply.init(newReply);
  }

  private Reply getReply() {
    return reply.get();
  }

  /**
   * The owner is only used for centring when non-null, once the content is built and packed. A
   * null owner leaves the default location.
   */
  private ProEdDialogPane(final Frame owner, final Object message, final Style style,
      final String title) {
    super(owner);
    // initFields packs the dialog before the location is computed, so getLocationCenter works with
    // the real dialog size; reversing these two steps would centre a window that has no size yet.
    initFields(message, style, title);
    if (owner != null) {
      setLocation(getLocationCenter(owner));
    }
  }

  private ProEdDialogPane(final JDialog owner, final Object message, final Style style,
      final String title) {
    super(owner);
    initFields(message, style, title);
    if (owner != null) {
      setLocation(getLocationCenter(owner));
    }
  }

  /**
   * The style is stored before init runs, because the switch in init reads it.
   */
  private void initFields(final Object message, final Style style, final String title) {
    panelStyle.init(style);
    this.title.init(title);
    init(message);
    setModal(true);
  }

  /**
   * Builds the whole content from the stored style: it picks the title and buttons, puts the
   * message label in the centre and the buttons at the bottom, adds an icon on the left when the
   * resource is found, then packs.
   */
  public void init(final Object message) {

    final Buttons buttons = new Buttons();

    switch (panelStyle.get()) {
      case ERROR:
        setTitle(PropertiesManager.getProperty("Title") + " - "
            + PropertiesManager.getProperty(CLASS_NAME + ".Error"));
        jButtonOk = buttons.createButtonOk();
        break;
      case INFO:
        setTitle(PropertiesManager.getProperty("Title") + " - "
            + PropertiesManager.getProperty(CLASS_NAME + ".Info"));
        jButtonOk = buttons.createButtonOk();
        break;
      case YES_NO:
      case YES_NO_CANCEL:
        // An empty caller title falls back to the message, so showDialog(owner, "Delete?", "",
        // YES_NO) shows the application title, " - ", then "Delete?".
        setTitle(PropertiesManager.getProperty("Title") + " - "
            + (!"".equals(title.get()) ? title.get() : message));
        jButtonYes = buttons.createButtonYes();
        jButtonNo = buttons.createButtonNo();
        break;
      default:
        Misc.unreachableStatement("Unknown Style: " + panelStyle);
    }
    // YES_NO_CANCEL gets Yes and No from the shared case above; only the extra Cancel button is
    // added here.
    if (panelStyle.get() == Style.YES_NO_CANCEL) {
      jButtonCancel = buttons.createButtonCancel();
    }

    setResizable(false);

    final BorderLayout mainBorderLayout = new BorderLayout();
    getContentPane().setLayout(mainBorderLayout);

    this.message.init(message);

    final ProEdPanel panelMessage = new ProEdPanel();
    panelMessage.setLayout(new BorderLayout(20, 20));
    // Any Object is accepted as the message; only its toString is displayed.
    final ProEdJLabel textMessage = new ProEdJLabel(message.toString());
    textMessage.setBorder(null);
    textMessage.setVerticalAlignment(SwingConstants.CENTER);
    panelMessage.add(textMessage, BorderLayout.CENTER);

    final ProEdPanel panelButton = new ProEdPanel();

    // Buttons are added in the order Yes, No, Cancel, OK; each null check skips the buttons this
    // style did not create.
    if (jButtonYes != null) {
      panelButton.add(jButtonYes);
      jButtonYes.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
          yesAction();
        }
      });
    }
    if (jButtonNo != null) {
      panelButton.add(jButtonNo);
      jButtonNo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          noAction();
        }
      });
    }
    if (jButtonCancel != null) {
      panelButton.add(jButtonCancel);
      jButtonCancel.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          cancelAction();
        }
      });
    }
    // OK only closes the dialog; it records no Reply.
    if (jButtonOk != null) {
      panelButton.add(jButtonOk);
      jButtonOk.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          dispose();
        }
      });
    }
    panelButton.setAlignmentX(CENTER_ALIGNMENT);

    this.getContentPane().add(panelMessage, BorderLayout.CENTER);
    this.getContentPane().add(panelButton, BorderLayout.SOUTH);
    URL url = null;
    // ERROR gets the error icon and every other style the info icon; a missing resource leaves the
    // west region empty.
    if (panelStyle.get() == Style.ERROR) {
      url = PropertiesManager.getResource(CLASS_NAME + ".Error");
    } else {
      url = PropertiesManager.getResource(CLASS_NAME + ".Info");
    }
    if (url != null) {
      final ProEdPanel panelIcon = new ProEdPanel();
      final JLabel label = new JLabel(new ImageIcon(url));
      panelIcon.add(label);
      panelIcon.setAlignmentY(CENTER_ALIGNMENT);
      this.getContentPane().add(panelIcon, BorderLayout.WEST);
    }
    this.getContentPane().add(new ProEdPanel(), BorderLayout.NORTH);
    pack();
  }

  /**
   * The dialog is modal, so setVisible blocks until a button disposes it, and the reply is read
   * only after that.
   */
  public static Reply showDialog(final Frame owner, final Object message, final String title,
      final Style style) {
    final ProEdDialogPane dialog = new ProEdDialogPane(owner, message, style, title);
    dialog.setVisible(true);
    return dialog.getReply();
  }

  /**
   * Uses the style's localized name as the title; for the YES_NO styles this title replaces the
   * message in the window title unless it is empty.
   */
  public static Reply showDialog(final Frame owner, final Object message, final Style style) {
    final ProEdDialogPane dialog = new ProEdDialogPane(owner, message, style, style.toString());
    dialog.setVisible(true);
    return dialog.getReply();
  }

  public static Reply showDialog(final JDialog owner, final Object message, final String title,
      final Style style) {
    final ProEdDialogPane dialog = new ProEdDialogPane(owner, message, style, title);
    dialog.setVisible(true);
    return dialog.getReply();
  }

  public static Reply showDialog(final JDialog owner, final Object message, final Style style) {
    final ProEdDialogPane dialog = new ProEdDialogPane(owner, message, style, style.toString());
    dialog.setVisible(true);
    return dialog.getReply();
  }

  public Point getLocationCenter(final Frame owner) {

    if (owner instanceof MainFrame && !((MainFrame) owner).isSwingApp()) {
      // Not a standalone Swing application: let the main frame compute the location
      return ((MainFrame) owner).getCenteredDialogLocation(getSize());
    }
    // Outside the MainFrame case, the dialog is centred within the owner's size only, ignoring the
    // owner's screen position, and negative coordinates are clamped to 0. An 800x600 owner and a
    // 310x120 dialog give (400-155, 300-60) = (245, 240); a 200x100 owner gives (100-155, 50-60),
    // which is clamped to (0, 0).
    final Dimension ownerSize = owner.getSize();
    final Dimension winsize = getSize();
    final Point point =
        new Point(ownerSize.width / 2 - winsize.width / 2, ownerSize.height / 2 - winsize.height
            / 2);
    if (point.x < 0) {
      point.x = 0;
    }
    if (point.y < 0) {
      point.y = 0;
    }
    return point;
  }

  /**
   * Centres on the owner's actual screen position, without clamping. An owner at (100, 50) sized
   * 400x300 has its centre at (300, 200), so a 310x120 dialog lands at (145, 140); a small owner
   * near the screen edge can produce negative coordinates.
   */
  public Point getLocationCenter(final JDialog owner) {
    final Dimension ownerCenter =
        new Dimension(owner.getLocation().x + owner.getSize().width / 2, owner.getLocation().y
            + owner.getSize().height / 2);
    final Dimension winsize = getSize();
    final Point point =
        new Point(ownerCenter.width - winsize.width / 2, ownerCenter.height - winsize.height
            / 2);
    return point;
  }

  /**
   * Each action records its Reply before calling dispose, so the reply is already set when the
   * blocked showDialog call resumes and reads it.
   */
  public void yesAction() {
    setReply(Reply.YES);
    dispose();
  }

  public void noAction() {
    setReply(Reply.NO);
    dispose();
  }

  public void cancelAction() {
    setReply(Reply.CANCEL);
    dispose();
  }
}
