package star.starcadbatch.starproe;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/** The StarProeBatch class for executing StarProe batch mode from java
 * The constructor takes the known 'version' of the CAD application.
 * The 'version' is required so that the appropriate BATCH exe is used.
 * The 'version' is independent of the 'version' of the simcenter desktop.
 */
public class StarProeBatch extends BatchMode {
  public StarProeBatch(CadVersions.Version version) {
    super(version);
  }

  /** @return a major version number of Creo
   */
  private int getCreoVersionNumber() {
    // This skips the first four characters of the version string and parses the rest as an int. A
    // non-numeric remainder throws NumberFormatException, and a string shorter than four
    // characters throws StringIndexOutOfBoundsException.
    return Integer.parseInt(getVersionString().substring(4));
  }

  @Override
  public String getBatchExecutable() {
    return getProeBatchExecutable();
  }

  @Override
  public CadVersions.Version[] getCadVersions() {
    return CadVersions.getSingleton().getStarProe();
  }

  /** Location of STAR-Creo folder */
  public String getProeHome() {
    return getCadHome() + fs + "STAR-Creo" + fs;
  }

  private String getReleaseExePath() {
    final String starCreo = "STAR-Creo" + this.getBuildVersion();
    return getProeHome() + getArch() + fs + starCreo + fs + "bin" + fs;
  }

  private String getBuildVersion() {
     String buildVersion = "";
     final int creoVersionNumber = getCreoVersionNumber();
     // Versions 7 and above use build "7", versions 4 to 6 use "4", and 3 or below use "", giving
     // "STAR-Creo" and "StarCreoBatch" with no suffix.
     if (creoVersionNumber > 6) {
       buildVersion = "7";
     } else if (creoVersionNumber > 3) {
       buildVersion = "4";
     }

     return buildVersion;
  }

  /** Get the Proe Batch executable */
  public String getProeBatchExecutable() {
    // The folder and the exe name share the same build suffix. For example, Creo version 5 gives
    // STAR-Creo4 and StarCreoBatch4.exe.
    final String basename = "StarCreoBatch" + this.getBuildVersion();
    return getReleaseExePath() + basename + ".exe";
  }
}
