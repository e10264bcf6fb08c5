/*
 * Loads the settings file if it exists, gives the service the working folder and those settings,
 * then runs one command: list each group's channels, run updateTvData from today with the given
 * count and print every delivered programme, or show the settings panel; the settings are written
 * back after every command.
 */
import devplugin.Channel;
import devplugin.ChannelGroup;
import devplugin.Date;
import devplugin.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import tvdataservice.MutableProgram;
import tvdataservice.SettingsPanel;

import zaltelix.ZalteLix;

/**
 * Stand-in for the host: loads the data service as the TV guide would and runs one command.
 * Arguments: working folder, settings file, and "channels", "update N" or "settings".
 */
public class HostExample {

  public static void main(String[] args) throws Exception {
    File settingsFile = new File(args[1]);
    Properties settings = new Properties();
    if (settingsFile.exists()) {
      try (InputStream in = new FileInputStream(settingsFile)) {
        settings.load(in);
      }
    }
    ZalteLix service = new ZalteLix();
    service.setWorkingDirectory(new File(args[0]));
    service.loadSettings(settings);
    System.out.println(service.getInfo().getName() + " " + ZalteLix.getVersion());
    ProgressMonitor monitor = new ProgressMonitor() {
      public void setMessage(String msg) {
        System.out.println("> " + msg);
      }

      public void setMaximum(int maximum) {
      }

      public void setValue(int value) {
      }
    };
    if (args[2].equals("channels")) {
      for (ChannelGroup group : service.checkForAvailableChannelGroups(monitor)) {
        for (Channel channel : service.checkForAvailableChannels(group, monitor)) {
          System.out.println(channel.getName() + " [" + channel.getId() + "] "
              + (channel.getIcon() != null ? "mit Logo" : "ohne Logo"));
        }
      }
    } else if (args[2].equals("update")) {
      service.updateTvData(dayProgram -> {
        for (MutableProgram program : dayProgram.getPrograms()) {
          System.out.printf("%s %s %02d:%02d %d min %s: %s%n", dayProgram.getChannel().getName(),
              dayProgram.getDate(), program.getHours(), program.getMinutes(), program.getLength(),
              program.getTitle(), program.getDescription());
        }
      }, service.getAvailableChannels(null), Date.today(), Integer.parseInt(args[3]), monitor);
    } else if (args[2].equals("settings")) {
      SettingsPanel panel = service.getSettingsPanel();
      if (JOptionPane.showConfirmDialog(null, panel, service.getInfo().getName(),
          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
        panel.ok();
      }
    }
    try (OutputStream out = new FileOutputStream(settingsFile)) {
      service.storeSettings().store(out, null);
    }
  }
}
