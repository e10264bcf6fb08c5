/*
 * JAXB bean for one channel in the answer to getSparten. Field access means the XML elements are
 * named after the fields boxName and epgName, not after getters such as getEPGName.
 */
package com.syvaTo.xmg.tvData.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One channel of the vendor's list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "channelEntity", propOrder = { "boxName", "epgName" })
public class ChannelEntity {

    protected String boxName;
    // The test expects a channel's id to come from this value, for example "ARD".
    protected String epgName;

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String value) {
        this.boxName = value;
    }

    public String getEPGName() {
        return epgName;
    }

    public void setEPGName(String value) {
        this.epgName = value;
    }

}
