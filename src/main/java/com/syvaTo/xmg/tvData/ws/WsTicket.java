package com.syvaTo.xmg.tvData.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * What a login hands out; the later calls take it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsTicket", propOrder = { "id" })
public class WsTicket {

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
