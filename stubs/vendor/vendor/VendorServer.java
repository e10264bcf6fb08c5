/*
 * Publishes the web service under /ws and serves files from one data folder under /files/, for a
 * single account. Login stores a random ticket in memory, and the other calls throw
 * WebServiceException for an unknown ticket. getSparten groups the ';'-split lines of channels.txt
 * by their first field, in file order. getTvDataInfo counts calls per account and day and returns
 * an empty list from the third call on. The logo zip is rebuilt on each request, with a blank
 * 16×16 GIF per channel and the Last-Modified time of channels.txt.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvaTo.xmg.tvData.ws.ChannelEntity;
import com.syvaTo.xmg.tvData.ws.SparteEntity;
import com.syvaTo.xmg.tvData.ws.TvDataWebService;
import com.syvaTo.xmg.tvData.ws.WsResult;
import com.syvaTo.xmg.tvData.ws.WsTicket;
import com.syvaTo.xmg.tvData.ws.WstvDataInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the data vendor's server: the web service, the logos and the programme files from a
 * data folder (format in the README). It answers as an HTTP proxy too.
 */
@WebService(endpointInterface = "com.syvaTo.xmg.tvData.ws.TvDataWebService",
        serviceName = "TvDataWebServiceService", targetNamespace = "http://ws.tvData.xmg.syvaTo.com/")
public class VendorServer implements TvDataWebService {

    private File mDataDir;
    private String mUsername;
    private String mPassword;
    private Map<String, String> mTickets = new HashMap<String, String>();
    // Updates per account and day.
    private Map<String, Integer> mUpdates = new HashMap<String, Integer>();

    private VendorServer(File dataDir, String username, String password) {
        mDataDir = dataDir;
        mUsername = username;
        mPassword = password;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
    }

    public static HttpServer start(int port, File dataDir, String username, String password)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        VendorServer vendor = new VendorServer(dataDir, username, password);
        Endpoint.create(vendor).publish(server.createContext("/ws"));
        server.createContext("/files/", vendor::serveFile);
        server.start();
        return server;
    }

    public synchronized WsResult login(String username, String password) {
        WsResult result = new WsResult();
        if (mUsername.equals(username) && mPassword.equals(password)) {
            WsTicket ticket = new WsTicket();
            ticket.setId(UUID.randomUUID().toString());
            mTickets.put(ticket.getId(), username);
            result.setResponseCode(0);
            result.setTicket(ticket);
        } else {
            result.setResponseCode(1);
            result.setMessage("Benutzername oder Passwort falsch");
        }
        return result;
    }

    public List<SparteEntity> getSparten(WsTicket ticket) {
        account(ticket);
        Map<String, SparteEntity> sparten = new LinkedHashMap<String, SparteEntity>();
        for (String[] line : channels()) {
            ChannelEntity channel = new ChannelEntity();
            channel.setBoxName(line[1]);
            channel.setEPGName(line[2]);
            sparten.computeIfAbsent(line[0], name -> new SparteEntity()).getChannel().add(channel);
        }
        return new ArrayList<SparteEntity>(sparten.values());
    }

    public synchronized List<WstvDataInfo> getTvDataInfo(WsTicket ticket, List<String> channelIds) {
        List<WstvDataInfo> infos = new ArrayList<WstvDataInfo>();
        if (mUpdates.merge(account(ticket) + ";" + LocalDate.now(), 1, Integer::sum) > 2) {
            return infos;
        }
        for (String id : channelIds) {
            if (new File(mDataDir, id + ".txt").isFile()) {
                WstvDataInfo info = new WstvDataInfo();
                info.setUrl("http://www.tvdata-vendor.example/files/" + id + ".txt");
                infos.add(info);
            }
        }
        return infos;
    }

    private synchronized String account(WsTicket ticket) {
        String account = mTickets.get(ticket.getId());
        if (account == null) {
            throw new WebServiceException("Ungültiges Ticket");
        }
        return account;
    }

    private List<String[]> channels() {
        List<String[]> channels = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(new File(mDataDir, "channels.txt").toPath(),
                    StandardCharsets.UTF_8)) {
                channels.add(line.split(";"));
            }
        } catch (IOException e) {
            throw new WebServiceException(e);
        }
        return channels;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(mDataDir, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body;
        if (file.getName().equals("chanelLogos.zip")) {
            File list = new File(mDataDir, "channels.txt");
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(list.lastModified()).atZone(ZoneOffset.UTC)));
            body = logos();
        } else {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A small GIF for each channel, named "<EPG name>.tv.gif".
    private byte[] logos() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] line : channels()) {
                zip.putNextEntry(new ZipEntry(line[2] + ".tv.gif"));
                ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_INDEXED), "gif", zip);
            }
        }
        return bytes.toByteArray();
    }
}
