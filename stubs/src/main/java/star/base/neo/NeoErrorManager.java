// Stand-in for the host simulation application's class: only the severity the project names.
package star.base.neo;

public class NeoErrorManager {
  public static final int SEVERE = 2;
}
