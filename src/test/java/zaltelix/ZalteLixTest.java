/*
 * Before each test, starts the local vendor server on a fresh data folder and points Java's HTTP
 * proxy at it, so requests to the vendor's fixed host are answered locally. Each test then drives
 * ZalteLix as a host would: it creates the service, sets the working folder, loads Properties, and
 * then checks channels, runs updates or uses the settings panel. Tests change the Properties
 * object after loading and expect the next call to see the change.
 */
package zaltelix;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import devplugin.Channel;
import devplugin.ChannelGroup;
import devplugin.Date;
import devplugin.ProgressMonitor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;
import tvdataservice.SettingsPanel;

import util.exc.TvBrowserException;

import vendor.VendorServer;

// Runs ZalteLix as the host does, against the vendor's stand-in reached through the proxy.
public class ZalteLixTest {

    /**
     * The account that startVendor hands to the server, written as properties text for settings().
     */
    private static final String ACCOUNT = "username=demo\npassword=geheim\n";
    /**
     * Progress reports are dropped, since no test checks them.
     */
    private static final ProgressMonitor MONITOR = new ProgressMonitor() {
        public void setMessage(String msg) {
        }

        public void setMaximum(int maximum) {
        }

        public void setValue(int value) {
        }
    };

    /**
     * A new folder for each test, so logos and files from one test never reach another's working
     * folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private File workingDir;

    @Before
    public void startVendor() throws IOException {
        File data = folder.newFolder("vendor");
        // Each line is genre;box name;EPG name. The first is expected to give a channel named "Das
        // Erste" with id "ARD", so the name is the box name cut before its comma.
        Files.write(new File(data, "channels.txt").toPath(),
                Arrays.asList("Spielfilm;Das Erste, ARD;ARD", "Sport;Sport1;SPORT1"));
        // Lines for today, tomorrow and the day after; a two-day update must drop the last one.
        // SPORT1 has no file, so the server offers no download for it.
        Files.write(new File(data, "ARD.txt").toPath(), Arrays.asList(day(0) + ";20:15;90;Tatort;Krimi",
                day(1) + ";21:00;45;Tagesthemen;Nachrichten", day(2) + ";10:00;30;Zu spät;-"));
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = VendorServer.start(0, data, "demo", "geheim");
        // With these properties, Java's HTTP connections go to the local server, which serves /ws
        // and /files/ whatever host was asked for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        workingDir = folder.newFolder("work");
    }

    @After
    public void stopVendor() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void identity() {
        assertEquals("CleverEPG", new ZalteLix().getInfo().getName());
        assertEquals("3.2", ZalteLix.getVersion().toString());
    }

    @Test
    public void channelGroupsAndChannels() throws Exception {
        Properties settings = settings(ACCOUNT);
        ZalteLix service = load(settings);
        ChannelGroup[] groups = service.checkForAvailableChannelGroups(MONITOR);
        assertEquals(1, groups.length);
        assertEquals("CleverEPG", groups[0].getName());
        Channel[] channels = service.checkForAvailableChannels(groups[0], MONITOR);
        assertEquals(2, channels.length);
        assertEquals("Das Erste", channels[0].getName());
        assertEquals("ARD", channels[0].getId());
        assertEquals("SPORT1", channels[1].getId());
        assertNotNull(channels[0].getIcon());
        assertNotNull(channels[1].getIcon());

        // This is the object given to loadSettings, so the next login is expected to use the wrong
        // password and be refused. The service must then throw and still keep the two channels it
        // found before.
        settings.setProperty("password", "falsch");
        try {
            service.checkForAvailableChannels(groups[0], MONITOR);
            // fail() throws AssertionError, which this catch does not take, so a missing exception
            // fails the test.
            fail();
        } catch (TvBrowserException e) {
            assertEquals(2, service.getAvailableChannels(groups[0]).length);
        }
    }

    @Test
    public void updateHandsOnTwoDaysTwiceADay() throws Exception {
        Properties settings = settings(ACCOUNT);
        ZalteLix service = load(settings);
        Channel[] channels = service.checkForAvailableChannels(new CleverEPGChannelGroup(), MONITOR);
        // Two days for two channels give two day programs, both for ARD (today, then tomorrow),
        // because SPORT1 has no file.
        List<MutableChannelDayProgram> received = update(service, channels);
        assertEquals(2, received.size());
        assertEquals(LocalDate.now().plusDays(1).toString(), received.get(1).getDate().toString());
        assertEquals("Tagesthemen", received.get(1).getPrograms().get(0).getTitle());
        MutableProgram program = received.get(0).getPrograms().get(0);
        assertEquals("Tatort", program.getTitle());
        // Compared as minutes since midnight: 20 * 60 + 15 = 1215.
        assertEquals(20 * 60 + 15, program.getHours() * 60 + program.getMinutes());
        assertEquals(90, program.getLength());
        // No description, because showChannelText is not set yet.
        assertNull(program.getDescription());
        // Only the logo folder may remain, with one logo per channel, so programme files must not
        // be left directly in the working folder.
        assertArrayEquals(new String[] { "chanelLogos" }, workingDir.list());
        assertEquals(2, new File(workingDir, "chanelLogos").list().length);

        settings.setProperty("showChannelText", "true");
        program = update(service, channels).get(0).getPrograms().get(0);
        assertEquals("Krimi", program.getDescription());
        // The third update of the day: the server counts updates per account and day, and above
        // two it returns no entries.
        assertTrue(update(service, channels).isEmpty());
    }

    @Test
    public void storeSettingsGivesBackLoadedAndPanelSettings() throws Exception {
        Properties settings = settings(
                ACCOUNT + "NumberOfChannels=1\nChannelId-0=ARD\nChannelTitle-0=Das Erste\n");
        ZalteLix service = load(settings);
        SettingsPanel panel = service.getSettingsPanel();
        // Ticks the panel's only checkbox, the text option.
        for (Component component : panel.getComponents()) {
            if (component instanceof JCheckBox) {
                ((JCheckBox) component).setSelected(true);
            }
        }
        panel.ok();
        assertEquals("true", settings.getProperty("showChannelText"));
        // Expected to equal the loaded channel list and account plus the option that ok() just
        // wrote.
        assertEquals(settings, service.storeSettings());
    }

    @Test
    public void logosComeFromCacheWhenServerDateIsUnchanged() throws Exception {
        Properties settings = settings(ACCOUNT);
        load(settings);
        File logos = new File(workingDir, "chanelLogos");
        // The first load filled chanelLogos. The server never sends EXTRA.tv.gif, so the second
        // load can only find it by keeping the cache while channels.txt, whose date is sent as
        // Last-Modified of the logo archive, is unchanged.
        Files.copy(new File(logos, "ARD.tv.gif").toPath(), new File(logos, "EXTRA.tv.gif").toPath());
        assertNotNull(load(settings).getIcon("EXTRA.tv.gif"));
    }

    private ZalteLix load(Properties settings) {
        ZalteLix service = new ZalteLix();
        // Set before loadSettings, as HostExample does; the logo test expects loadSettings to fill
        // this folder already.
        service.setWorkingDirectory(workingDir);
        service.loadSettings(settings);
        return service;
    }

    private static List<MutableChannelDayProgram> update(ZalteLix service, Channel[] channels)
            throws Exception {
        List<MutableChannelDayProgram> received = new ArrayList<MutableChannelDayProgram>();
        // received::add serves as the TvDataUpdateManager and keeps the day programs in the order
        // they are handed on; 2 is the number of days, starting today.
        service.updateTvData(received::add, channels, Date.today(), 2, MONITOR);
        return received;
    }

    private static Properties settings(String text) throws IOException {
        Properties settings = new Properties();
        settings.load(new StringReader(text));
        return settings;
    }

    private static String day(int offset) {
        // Year, month and day with no separators, the form readFromFile matches against a line's
        // first field.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
