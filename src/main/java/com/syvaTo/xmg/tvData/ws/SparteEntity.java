package com.syvaTo.xmg.tvData.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A genre ("Sparte") of channels.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sparteEntity", propOrder = { "channel" })
public class SparteEntity {

    protected List<ChannelEntity> channel;

    // The live list: adding to it adds to this genre.
    public List<ChannelEntity> getChannel() {
        if (channel == null) {
            channel = new ArrayList<ChannelEntity>();
        }
        return this.channel;
    }

}
