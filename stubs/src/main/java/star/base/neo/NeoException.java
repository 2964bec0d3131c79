// Stand-in for the host simulation application's class.
package star.base.neo;

public class NeoException extends RuntimeException {

  public NeoException(String message) {
    super(message);
  }

  public NeoException(String message, int severity) {
    super(message);
  }
}
