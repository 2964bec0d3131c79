// Stand-in for the host simulation application's class: the folder holding the CAD clients
// (STAR-NX, STAR-CAT5, ...) comes from the system property star.cadClientHome.
package star.common;

public class CadClientInfo {

  public static String getCadClientHome() {
    return System.getProperty("star.cadClientHome");
  }
}
