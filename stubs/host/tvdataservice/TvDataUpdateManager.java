package tvdataservice;

/**
 * Stand-in for the host's API: takes the programme data that a data service downloads.
 */
public interface TvDataUpdateManager {

  void updateDayProgram(MutableChannelDayProgram dayProgram);
}
