/*
 * Calls the vendor's SOAP service, downloads programme files and turns one channel's file into a
 * day program for the host. Each public service call logs in first and uses that ticket just once.
 * The port in mService is built on the first login and reused after that. readFromFile reads the
 * file that loadAndStoreTVData stored, found by the channel id.
 */
package zaltelix;

import com.syvaTo.xmg.tvData.ws.SparteEntity;
import com.syvaTo.xmg.tvData.ws.TvDataWebService;
import com.syvaTo.xmg.tvData.ws.WsResult;
import com.syvaTo.xmg.tvData.ws.WsTicket;
import com.syvaTo.xmg.tvData.ws.WstvDataInfo;

import devplugin.Channel;
import devplugin.Date;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;
import tvdataservice.TvDataUpdateManager;

import util.exc.TvBrowserException;

/**
 * Talks to the vendor's web service and turns its programme files into the host's day programs.
 */
public class CleverEPGDataHandler {

    /**
     * The WSDL is fetched from this address plus "?wsdl" on the first login.
     */
    private static final String ADDRESS = "http://www.tvdata-vendor.example/ws";
    /**
     * Must match the service name and namespace in the WSDL, or Service.create throws.
     */
    private static final QName SERVICE = new QName("http://ws.tvData.xmg.syvaTo.com/",
            "TvDataWebServiceService");

    /**
     * Null until the first login, then shared by every later call.
     */
    private TvDataWebService mService;

    public List<SparteEntity> readChannels(Properties properties)
            throws IOException, TvBrowserException {
        // A fresh ticket for each call, so no ticket is kept between calls.
        WsTicket ticket = login(properties);
        return mService.getSparten(ticket);
    }

    public List<WstvDataInfo> readTVInfoData(Channel[] channels, Properties properties)
            throws IOException, TvBrowserException {
        WsTicket ticket = login(properties);
        // Ids in the order of the channels array; the answer may hold fewer entries than there are
        // ids.
        List<String> channelIds = new ArrayList<String>();
        for (Channel channel : channels) {
            channelIds.add(channel.getId());
        }
        return mService.getTvDataInfo(ticket, channelIds);
    }

    private WsTicket login(Properties properties) throws IOException, TvBrowserException {
        if (mService == null) {
            mService = Service.create(new URL(ADDRESS + "?wsdl"), SERVICE)
                    .getPort(TvDataWebService.class);
        }
        // Missing credentials are sent as empty strings, and the server decides whether they are
        // valid.
        WsResult result = mService.login(properties.getProperty("username", ""),
                properties.getProperty("password", ""));
        // Any response code other than 0 fails, and the server's message goes into the exception.
        if (!Integer.valueOf(0).equals(result.getResponseCode())) {
            throw new TvBrowserException("Anmeldung fehlgeschlagen: " + result.getMessage());
        }
        return result.getTicket();
    }

    public void loadAndStoreTVData(String url, File dataDir) throws IOException {
        URL source = new URL(url);
        try (InputStream in = source.openStream()) {
            // The local name is the URL path's last segment: a path ending in "/files/ARD.txt" is
            // stored as dataDir/ARD.txt. That is the name readFromFile later builds from the
            // channel id. An existing copy is overwritten.
            Files.copy(in, new File(dataDir, new File(source.getPath()).getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Hands on the day's lines of the channel's file ("yyyyMMdd;HH:mm;length;title;text").
    public void readFromFile(TvDataUpdateManager updateManager, Channel channel, Date date,
            File dataDir, Date programDate, Properties properties) throws IOException {
        File file = new File(dataDir, channel.getId() + ".txt");
        // With no file, nothing is handed on and no error is raised.
        if (!file.isFile()) {
            return;
        }
        // Zero-padded like the file's first field: month 3 and day 5 become "03" and "05".
        String day = String.format("%04d%02d%02d", date.getYear(), date.getMonth(),
                date.getDayOfMonth());
        boolean showText = "true".equals(properties.getProperty("showChannelText"));
        // Stamped with programDate, while the lines are selected by date; the caller supplies
        // both.
        MutableChannelDayProgram dayProgram = new MutableChannelDayProgram(programDate, channel);
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // A limit of 5 keeps later semicolons inside the text: "…;Tatort;Krimi; Teil 2" gives
            // the text "Krimi; Teil 2". Lines with fewer fields or another day are skipped.
            String[] fields = line.split(";", 5);
            if (fields.length < 5 || !fields[0].equals(day)) {
                continue;
            }
            // "20:15" gives hours 20 and minutes 15. A non-numeric time or length throws
            // NumberFormatException, which ends the whole file.
            String[] time = fields[1].split(":");
            dayProgram.addProgram(new MutableProgram(Integer.parseInt(time[0]),
                    Integer.parseInt(time[1]), Integer.parseInt(fields[2]), fields[3],
                    showText ? fields[4] : null));
        }
        // A day with no matching lines produces no update at all.
        if (!dayProgram.getPrograms().isEmpty()) {
            updateManager.updateDayProgram(dayProgram);
        }
    }
}
