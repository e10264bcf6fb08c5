package zaltelix;

import devplugin.ChannelGroup;

/**
 * The one channel group of this service.
 */
public class CleverEPGChannelGroup implements ChannelGroup {

    public String getName() {
        return "CleverEPG";
    }
}
