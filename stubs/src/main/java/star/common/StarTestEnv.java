// Stand-in for the host simulation application's class: test mode works in java.io.tmpdir.
package star.common;

public class StarTestEnv {
  private static final StarTestEnv singleton = new StarTestEnv();

  public static StarTestEnv getSingleton() {
    return singleton;
  }

  public String getWorkPath() {
    return System.getProperty("java.io.tmpdir");
  }
}
