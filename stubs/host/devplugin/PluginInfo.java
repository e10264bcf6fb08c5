package devplugin;

/**
 * Stand-in for the host's API: what the host shows of a plug-in.
 */
public class PluginInfo {

  private String mName;

  public PluginInfo(Class<?> pluginClass, String name, String description, String author,
      String license, String helpUrl) {
    mName = name;
  }

  public String getName() {
    return mName;
  }
}
