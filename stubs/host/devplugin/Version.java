package devplugin;

/**
 * Stand-in for the host's API: a plug-in's version.
 */
public class Version {

  private int mMajor;
  private int mMinor;

  public Version(int major, int minor) {
    mMajor = major;
    mMinor = minor;
  }

  public String toString() {
    return mMajor + "." + mMinor;
  }
}
