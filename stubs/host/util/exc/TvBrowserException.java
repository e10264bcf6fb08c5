package util.exc;

/**
 * Stand-in for the host's API: the exception that a data service reports to the host.
 */
public class TvBrowserException extends Exception {

  public TvBrowserException(String message) {
    super(message);
  }
}
