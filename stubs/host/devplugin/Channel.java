package devplugin;

import java.util.TimeZone;

import javax.swing.Icon;

/**
 * Stand-in for the host's API: a channel that a data service offers.
 */
public class Channel {

  private String mName;
  private String mId;
  private Icon mIcon;

  public Channel(AbstractTvDataService dataService, String name, String id, TimeZone timeZone,
      String country, String copyrightNotice, String webpage, ChannelGroup group, Icon icon,
      int categories) {
    mName = name;
    mId = id;
    mIcon = icon;
  }

  public String getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  public Icon getIcon() {
    return mIcon;
  }
}
