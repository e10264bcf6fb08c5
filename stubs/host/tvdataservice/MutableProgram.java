/*
 * Holds a programme's start time, length, title and description, fixed at construction.
 */
package tvdataservice;

/**
 * Stand-in for the host's API: one programme.
 */
public class MutableProgram {

  private int mHours;
  private int mMinutes;
  private int mLength;
  private String mTitle;
  private String mDescription;

  public MutableProgram(int hours, int minutes, int length, String title, String description) {
    mHours = hours;
    mMinutes = minutes;
    mLength = length;
    mTitle = title;
    mDescription = description;
  }

  public int getHours() {
    return mHours;
  }

  public int getMinutes() {
    return mMinutes;
  }

  public int getLength() {
    return mLength;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getDescription() {
    return mDescription;
  }
}
