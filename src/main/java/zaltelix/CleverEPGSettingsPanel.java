/*
 * Settings page that shows the account and the text option read from the service's Properties.
 * ok() writes all three values back into that same Properties object, so whoever holds it sees the
 * change without a copy.
 */
package zaltelix;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tvdataservice.SettingsPanel;

/**
 * The account and the text option; ok() writes them into the service's properties.
 */
public class CleverEPGSettingsPanel extends SettingsPanel {

    private Properties mProperties;
    private JTextField mUsername;
    private JPasswordField mPassword;
    private JCheckBox mShowChannelText;

    public CleverEPGSettingsPanel(Properties properties) {
        mProperties = properties;
        mUsername = new JTextField(properties.getProperty("username", ""));
        mPassword = new JPasswordField(properties.getProperty("password", ""));
        // Ticked only when the stored value is exactly "true".
        mShowChannelText = new JCheckBox("Sendungstexte anzeigen",
                "true".equals(properties.getProperty("showChannelText")));
        // Three rows of two cells for five components, so the checkbox's row has one empty cell.
        setLayout(new GridLayout(3, 2));
        add(new JLabel("Benutzername:"));
        add(mUsername);
        add(new JLabel("Passwort:"));
        add(mPassword);
        add(mShowChannelText);
    }

    public void ok() {
        mProperties.setProperty("username", mUsername.getText());
        mProperties.setProperty("password", new String(mPassword.getPassword()));
        // Always writes "true" or "false", so after ok() the key exists even if it was absent
        // before.
        mProperties.setProperty("showChannelText", Boolean.toString(mShowChannelText.isSelected()));
    }
}
