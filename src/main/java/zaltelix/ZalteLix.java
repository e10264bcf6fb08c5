/*
 * Supplies a TV listings data service to the host application: it offers one channel group,
 * fetches the channel list through the data handler, downloads listing files into the working
 * directory, feeds them to the update manager and then deletes them. Settings and the channel list
 * round-trip through one Properties object. loadSettings stores it in a static field, runs init to
 * fetch or reload logo images into the icon map, and rebuilds the channels; storeSettings writes
 * the same keys back. setWorkingDirectory has to run before loadSettings, because init resolves
 * the logo directory against the static data directory.
 */
package zaltelix;

import com.syvaTo.xmg.tvData.ws.ChannelEntity;
import com.syvaTo.xmg.tvData.ws.SparteEntity;
import com.syvaTo.xmg.tvData.ws.WstvDataInfo;

import devplugin.AbstractTvDataService;
import devplugin.Channel;
import devplugin.ChannelGroup;
import devplugin.Date;
import devplugin.PluginInfo;
import devplugin.ProgressMonitor;
import devplugin.Version;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import tvdataservice.SettingsPanel;
import tvdataservice.TvDataUpdateManager;

import util.exc.TvBrowserException;

public class ZalteLix extends AbstractTvDataService {
	
/**
 * Major and minor numbers handed to getVersion.
 */
private static final int[] VERSION = new int[] {3,2};
  
  private static final String licence = "Nutzungsbestimmungen\n" +
  "====================\n\n"+
  "Die mit CleverEPG (http://www.tvdata-vendor.example/cleverepg) verfügbaren TV/Radio-Programmdaten und Senderlogos sind durch Urheberrechtsgesetze geschützt "+
  "und ausschließlich zur Nutzung innerhalb von TV-Browser oder der, vom Anbieter von CleverEPG (http://www.tvdata-vendor.example) "+
  "autorisierten Applikationen zugänglich gemacht und dürfen nur zur Programmvorschau der verfügbaren Sender verwendet werden.\n"+
  "Jegliche andere Nutzung, Reproduktion, Archivierung oder Weitergabe der TV/Radio-Programmdaten verstößt ausdrücklich gegen das Gesetz "+
  "und kann zivil- und strafrechtliche Folgen nach sich ziehen.\n\n"+
  "Wenn Sie die TV/Radio-Programmdaten herunterladen, erklären Sie sich mit den Bedingungen der Nutzungsvereinbarung einverstanden.\n\n"+
  "Bei Fragen zu den Nutzungsbedingungen wenden Sie sich bitte per E-Mail an info@tvdata-vendor.example";
	
	/**
	 * Single shared descriptor returned by getInfo; the licence text above is passed in as its
	 * usage terms.
	 */
	private static final PluginInfo pluginInfo = new PluginInfo(ZalteLix.class,
			"CleverEPG",
			"CleverEPG TV-Daten Service <br> Registrieren Sie sich auf der Seite http://www.tvdata-vendor.example/",
			"TvDataVendor",licence,
			"http://www.tvdata-vendor.example/");
	  
  private CleverEPGChannelGroup mChannelGroup = new CleverEPGChannelGroup();
  private CleverEPGDataHandler mDataHandler = new CleverEPGDataHandler();
  
  /**
   * Filled by checkForAvailableChannels or loadSettings and null until one of them runs;
   * storeSettings writes no channel keys while it is null.
   */
  private ArrayList<Channel> mChannels;
  
  /**
   * Static, so every instance shares whatever loadSettings last stored; the settings panel and
   * data handler read it, and init writes logosDate into it.
   */
  public static Properties mProperties;
  
  public static File mDataDir;
  /**
   * Keyed by file name from the logo archive or logo directory, e.g. an EPG name plus ".tv.gif";
   * only init fills it.
   */
  private Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
  
  static {
	  // Runs once when the class is loaded, before any instance exists.
	  registerClasses();
  }
  	public ChannelGroup[] checkForAvailableChannelGroups(ProgressMonitor monitor)
    throws TvBrowserException
    {
        return new ChannelGroup[] {mChannelGroup};
    }
  	
    
    public Channel[] checkForAvailableChannels(ChannelGroup group, ProgressMonitor monitor)
    throws TvBrowserException {
    	ArrayList<Channel> channels = new ArrayList<Channel>();
    	try{
    	monitor.setMessage("Lade Sender vom Server");
    	// Channels arrive grouped into categories and are flattened into one list in server order.
    	List<SparteEntity> sparten = mDataHandler.readChannels(mProperties);
    	ArrayList<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
    	for (SparteEntity sparteEntity : sparten) {
    		channelList.addAll(sparteEntity.getChannel());
    	}
    	for(int i= 0; i< channelList.size();i++){
    		// Only the first comma-separated part becomes the display name, e.g. "Name,Alias"
    		// gives "Name".
    		String[] chName = channelList.get(i).getBoxName().split(",");
    		monitor.setMessage("Füge Sender "+chName[0]+" hinzu");
    		// The EPG name is both the channel id and the logo key "<EPG name>.tv.gif".
    		channels.add(new Channel(this,chName[0],channelList.get(i).getEPGName(),TimeZone.getTimeZone("Europe/Berlin"),
    				"de","(c)TvDataVendor/TVI","http://www.tvdata-vendor.example",mChannelGroup,getIcon(channelList.get(i).getEPGName() + ".tv.gif"),
    				1));
    	}
    	}
    	catch (Exception e) {
			// Only the message survives the wrapping, and mChannels keeps its previous value.
			throw new TvBrowserException(e.getMessage());
		}
    	// The cached list is replaced only after every channel was built.
    	mChannels = channels;
    	return mChannels.toArray(new Channel[mChannels.size()]);
    }
    
    public Channel[] getAvailableChannels(ChannelGroup group) {
        // Ignores the group argument, since there is only one group.
        return mChannels.toArray(new Channel[mChannels.size()]);
    }
    
    public ChannelGroup[] getAvailableGroups() {
        return new ChannelGroup[] { mChannelGroup };
    }
    
    public boolean supportsDynamicChannelGroups() {
        return true;
    }
    
    
    public SettingsPanel getSettingsPanel() {
        return new CleverEPGSettingsPanel(mProperties);
    }
    
    public boolean hasSettingsPanel() {
        return true;
    }
    
    /**
     * Copies four known keys plus the channel list; channel i is stored as ChannelId-i and
     * ChannelTitle-i, e.g. two channels give NumberOfChannels=2 with ChannelId-0 and ChannelId-1,
     * the format loadSettings reads back.
     */
    public Properties storeSettings() {
      Properties prop = new Properties();
      if (mProperties.containsKey("username")) {
          prop.setProperty("username", mProperties.getProperty("username"));
      }
      if (mProperties.containsKey("password")) {
          prop.setProperty("password", mProperties.getProperty("password"));
      }
      if (mProperties.containsKey("logosDate")) {
          prop.setProperty("logosDate", mProperties.getProperty("logosDate"));
      }
      if (mProperties.containsKey("showChannelText")) {
          prop.setProperty("showChannelText", mProperties.getProperty("showChannelText"));
      }
      if (mChannels != null) {
          prop.setProperty("NumberOfChannels", Integer.toString(mChannels.size()));
          int max = mChannels.size();
          for (int i = 0; i < max; i ++) {
              Channel ch = mChannels.get(i);
              prop.setProperty("ChannelId-" + i, ch.getId());
              prop.setProperty("ChannelTitle-" + i, ch.getName());
          }
      }
      return prop;
    }
    
    public PluginInfo getInfo() {
        return pluginInfo;
    }
    
    public void setWorkingDirectory(File dataDir) {
        mDataDir = dataDir;
    }
    
    public boolean supportsDynamicChannelList() {
        return true;
    }
    
    /**
     * @return Version of this plugin
     */
    public static Version getVersion() {
      return new Version(VERSION[0],VERSION[1]);
    }
    

    public void updateTvData(TvDataUpdateManager updateManager, Channel[] channelArr, Date startDate, int dateCount, ProgressMonitor monitor) throws TvBrowserException {
    	try{
    	monitor.setMessage("Starte CleverEPG Datendienst");
       
    	// Each entry describes one downloadable file; an empty list is treated as the server's
    	// twice-a-day limit, and the dialog says so.
    	List<WstvDataInfo> tvData = mDataHandler.readTVInfoData(channelArr,mProperties);
        if(tvData.size() == 0){
        	JOptionPane.showMessageDialog(null,"TV-Daten können nur 2x pro Tag aktualisiert werden.\nAktualisierung erst am nächsten Tag wieder möglich.");
        	monitor.setMessage("");
        	return;
        }
        
        monitor.setMaximum(tvData.size());
        monitor.setMessage("Lade CleverEPG Daten");
        for (int i = 0; i < tvData.size(); i++) {
			// Entries with a null or empty URL are skipped but still advance the progress bar.
			if(tvData.get(i).getUrl() != null && tvData.get(i).getUrl().length() > 0){
				mDataHandler.loadAndStoreTVData(tvData.get(i).getUrl(),mDataDir);
			}
			monitor.setValue(i+1);
        }

        monitor.setMessage("Initialisiere CleverEPG Daten");
        // Reads every requested channel for each day, advancing startDate after each pass, e.g.
        // day D with dateCount 3 reads D, D+1 and D+2.
        for (int i = 0; i < dateCount; i++) {
        		 for (Channel channel : channelArr) {
                     mDataHandler.readFromFile(updateManager, channel, startDate,mDataDir,startDate,mProperties);
                 }
        		startDate = startDate.addDays(1);
        }
        // Removes every plain file in the working directory after import; subdirectories such as
        // the logo directory stay.
        File[] dataFiles = mDataDir.listFiles();
        for (File file : dataFiles) {
			if(file.isFile()){
				file.delete();
			}
		}
        monitor.setMessage("");
    	
    	}catch (Exception e) {
			// Errors are only printed, so the host sees a normal return.
			e.printStackTrace();
		}
    }

    @SuppressWarnings("unchecked")
    public void loadSettings(Properties settings) {
    	// The host's object is kept by reference, so logosDate written by init lands in the same
    	// settings.
    	mProperties = settings;
    	// init must run before the channels are rebuilt, because getIcon reads the map init fills.
    	init();
        // A missing count gives an empty channel list; a non-numeric count throws
        // NumberFormatException.
        int numChannels = Integer.parseInt(settings.getProperty("NumberOfChannels", "0"));
        mChannels = new ArrayList<Channel>();
        TimeZone timeZone = TimeZone.getTimeZone("Europe/Berlin");
        for (int i = 0; i < numChannels; i ++) {
        	String id = settings.getProperty("ChannelId-" + i, "");
            Channel ch = new Channel(this, 
                settings.getProperty("ChannelTitle-" + i, ""), 
                id, timeZone, 
                "de", "(c)TvDataVendor/TVI", "http://www.tvdata-vendor.example",
                mChannelGroup, getIcon(id + ".tv.gif"), 1);
            mChannels.add(ch);
        }
    }

    @Override
    public SettingsPanel getAuthenticationPanel(){
    	
    	return super.getAuthenticationPanel();
    }
    
    public void init(){
    	try{
    	URL url = new URL("http://www.tvdata-vendor.example/files/chanelLogos.zip");
		URLConnection con = url.openConnection();
		// The server's last-modified time is compared with the stored logosDate to decide whether
		// the archive must be fetched again.
		long modified = con.getLastModified();
		
		File logosDir = new File(mDataDir.getAbsolutePath()+File.separator +"chanelLogos");
		// A missing or unparsable stored date counts as 0.
		long oldMod = 0;
		try{
			oldMod = Long.parseLong(mProperties.getProperty("logosDate", "0"));
		}catch (NumberFormatException e) {
		}
		// Downloads when the timestamp differs or the directory is missing; otherwise the icons
		// are loaded from the files already on disk.
		if(!(modified == oldMod && logosDir != null && logosDir.exists())){
			int BUFFER = 2048;
			
			ZipEntry entry;
			ZipInputStream  zis  = new ZipInputStream(new BufferedInputStream(con.getInputStream()));
			logosDir.mkdir();
			
			while ((entry = zis.getNextEntry()) != null) {
				// Einträge einzeln lesen
				byte[] data = new byte[BUFFER];
				// The check below appends a separator so that a sibling path sharing the
				// directory's name as a prefix is not accepted.
				File iconFile = new File(mDataDir.getAbsolutePath()+File.separator +"chanelLogos",entry.getName());
				// skip entries that would be written outside the logos directory
				if (!iconFile.getCanonicalPath().startsWith(logosDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				FileOutputStream fos = new  FileOutputStream(iconFile);
				BufferedOutputStream dest = new
					BufferedOutputStream(fos, BUFFER);
				int count;
				// Copies the current entry in chunks of BUFFER bytes until read returns -1 at the
				// entry's end.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				// Keyed by entry name, which is what getIcon callers pass.
				icons.put(entry.getName(), new ImageIcon(Toolkit.getDefaultToolkit().createImage(iconFile.getAbsolutePath()))) ;
			}
			zis.close();
			// The new timestamp is stored only after the whole archive was extracted, so an
			// earlier IOException leaves the old date and forces a retry next time.
			mProperties.put("logosDate", Long.toString(modified));
		}else{
			File[] logos = logosDir.listFiles();
			for (File file : logos) {
				 icons.put(file.getName(), new ImageIcon(Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath()))) ;
			}
		}
    	}catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public ImageIcon getIcon(String iconId){
    	// Returns null for unknown ids or before init has run.
    	return icons.get(iconId);
    }

    @SuppressWarnings("unchecked")
	static void registerClasses() {
        // add this file to the classpath, so the dataservice is usable
    	try {
    		// The location holding this class's own code, added so the service's classes can be
    		// found.
    		addURL(ZalteLix.class.getProtectionDomain().getCodeSource().getLocation());
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }
    @SuppressWarnings("unchecked")
	static void addURL(URL u) throws IOException {
    	// Requires the system class loader to be a URLClassLoader; any other loader throws
    	// ClassCastException, which registerClasses catches and prints.
    	URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
    	Class sysclass = URLClassLoader.class;
    	try {
    		// URLClassLoader.addURL is protected, so it is called through reflection after
    		// setAccessible.
    		Method method = sysclass.getDeclaredMethod("addURL",new Class[]{URL.class});
    		method.setAccessible(true);
    		method.invoke(sysloader,new Object[]{ u });
    	} catch (Throwable t) {
    		t.printStackTrace();
    		// Any failure is rethrown as an IOException with a fixed message.
    		throw new IOException("Error, could not add URL to system classloader");
    	}
    }
}
