/*
 * JAXB bean holding one element, url: where one channel's programme file is fetched, the kind of
 * URL that CleverEPGDataHandler.loadAndStoreTVData takes.
 */
package com.syvaTo.xmg.tvData.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Where one channel's programme file can be downloaded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wstvDataInfo", propOrder = { "url" })
public class WstvDataInfo {

    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

}
