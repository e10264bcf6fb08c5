/*
 * Wraps a LocalDate; today() reads the system clock and zone.
 */
package devplugin;

import java.time.LocalDate;

/**
 * Stand-in for the host's API: a day.
 */
public class Date {

  private LocalDate mDate;

  private Date(LocalDate date) {
    mDate = date;
  }

  public static Date today() {
    return new Date(LocalDate.now());
  }

  public Date addDays(int days) {
    return new Date(mDate.plusDays(days));
  }

  public int getYear() {
    return mDate.getYear();
  }

  public int getMonth() {
    return mDate.getMonthValue();
  }

  public int getDayOfMonth() {
    return mDate.getDayOfMonth();
  }

  public String toString() {
    return mDate.toString();
  }
}
