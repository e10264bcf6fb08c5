/*
 * Holds one channel's programmes for one day, in the order added.
 */
package tvdataservice;

import java.util.ArrayList;
import java.util.List;

import devplugin.Channel;
import devplugin.Date;

/**
 * Stand-in for the host's API: the programmes of one channel on one day.
 */
public class MutableChannelDayProgram {

  private Date mDate;
  private Channel mChannel;
  private List<MutableProgram> mPrograms = new ArrayList<MutableProgram>();

  public MutableChannelDayProgram(Date date, Channel channel) {
    mDate = date;
    mChannel = channel;
  }

  public Date getDate() {
    return mDate;
  }

  public Channel getChannel() {
    return mChannel;
  }

  public void addProgram(MutableProgram program) {
    mPrograms.add(program);
  }

  public List<MutableProgram> getPrograms() {
    return mPrograms;
  }
}
