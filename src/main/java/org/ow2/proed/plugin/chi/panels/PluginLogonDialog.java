package org.ow2.proed.plugin.chi.panels;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Logon dialog of the plug-in: user, password, host, HTTP port and RMI port of the engine server.
 * The values stay readable after the dialog is closed; host and ports are proposed again at the
 * next logon.
 */
public class PluginLogonDialog extends Dialog {

    /** Values of the last accepted logon, proposed again (the password is not kept). */
    private static String lastUser = "";
    /**
     * These are static, so every dialog in the JVM shares them. Host, port and RMI port start at
     * localhost, 8080 and 1099.
     */
    private static String lastHost = "localhost";
    private static String lastPort = "8080";
    private static String lastRmiPort = "1099";

    private Text userText;
    private Text passwordText;
    private Text hostText;
    private Text portText;
    private Text rmiPortText;

    /**
     * The fields start from the last values. After Cancel the getters return those values and an
     * empty password, so callers must check the return code of open().
     */
    private String user = lastUser;
    private String password = "";
    private String host = lastHost;
    private String port = lastPort;
    private String rmiPort = lastRmiPort;

    public PluginLogonDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(PropertiesManager.getProperty("PluginLogon.Title"));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        userText = addField(area, "PluginLogon.User.Text", user, SWT.NONE);
        // The password field always opens empty, because the password is never remembered.
        passwordText = addField(area, "PluginLogon.Password.Text", password, SWT.PASSWORD);
        hostText = addField(area, "PluginLogon.Host.Text", host, SWT.NONE);
        portText = addField(area, "PluginLogon.Port.Text", port, SWT.NONE);
        rmiPortText = addField(area, "PluginLogon.RmiPort.Text", rmiPort, SWT.NONE);
        return area;
    }

    private Text addField(Composite area, String key, String value, int style) {
        new Label(area, SWT.NONE).setText(PropertiesManager.getProperty(key));
        Text text = new Text(area, SWT.BORDER | SWT.SINGLE | style);
        text.setText(value);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.widthHint = 200;
        text.setLayoutData(gd);
        return text;
    }

    /**
     * Keeps the typed values: the fields are disposed once the dialog closes.
     */
    @Override
    protected void okPressed() {
        // Every value but the password is trimmed, since spaces may belong to a password.
        user = userText.getText().trim();
        password = passwordText.getText();
        host = hostText.getText().trim();
        port = portText.getText().trim();
        rmiPort = rmiPortText.getText().trim();
        // Only OK updates the remembered values, and it does so before any logon is tried, so a
        // failed logon still proposes them next time.
        lastUser = user;
        lastHost = host;
        lastPort = port;
        lastRmiPort = rmiPort;
        // The superclass closes and disposes the fields, so every read has to come first.
        super.okPressed();
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    /** The HTTP port of the server. */
    public String getPort() {
        return port;
    }

    public String getRmiPort() {
        return rmiPort;
    }
}
