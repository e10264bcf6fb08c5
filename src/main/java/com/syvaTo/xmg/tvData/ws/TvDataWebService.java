package com.syvaTo.xmg.tvData.ws;

import java.util.List;

import javax.jws.WebService;

/**
 * The vendor's web service. Every call but login takes the ticket that login handed out.
 */
@WebService
public interface TvDataWebService {

    // responseCode 0 and a ticket when the account is known, else another code and a message.
    WsResult login(String username, String password);

    List<SparteEntity> getSparten(WsTicket ticket);

    // An entry for each channel that has data; empty when the account updated twice that day.
    List<WstvDataInfo> getTvDataInfo(WsTicket ticket, List<String> channelIds);

}
