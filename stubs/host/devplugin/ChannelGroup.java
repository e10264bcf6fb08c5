package devplugin;

/**
 * Stand-in for the host's API: a group of channels that a data service offers.
 */
public interface ChannelGroup {

  String getName();
}
