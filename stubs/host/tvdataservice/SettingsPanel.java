package tvdataservice;

import javax.swing.JPanel;

/**
 * Stand-in for the host's API: a data service's settings page.
 */
public abstract class SettingsPanel extends JPanel {

  // Called when the user confirms the settings.
  public abstract void ok();
}
