package devplugin;

/**
 * Stand-in for the host's API: where a data service reports its progress.
 */
public interface ProgressMonitor {

  void setMessage(String msg);

  void setMaximum(int maximum);

  void setValue(int value);
}
