package devplugin;

import tvdataservice.SettingsPanel;

/**
 * Stand-in for the host's API: the base class of a data service that the host loads.
 */
public abstract class AbstractTvDataService {

  public SettingsPanel getAuthenticationPanel() {
    return null;
  }
}
