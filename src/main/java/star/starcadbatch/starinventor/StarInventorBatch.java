package star.starcadbatch.starinventor;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/** The StarInventorBatch class for executing starInventor batch mode from java
 * The constructor takes the known 'version' of the CAD application.
 * The 'version' is required so that the appropriate BATCH exe is used.
 * The 'version' is independent of the 'version' of the simcenter desktop.
 */


public class StarInventorBatch extends BatchMode {
  public StarInventorBatch(CadVersions.Version version) {
    super(version);
  }

  @Override
  public String getBatchExecutable() {
    return getInventorBatchExecutable();
  }

  @Override
  public CadVersions.Version[] getCadVersions() {
    return CadVersions.getSingleton().getStarInventor();
  }

  /** Location of STAR-Inventor folder */
  public String getStarInventorHome() {
    // Unlike the CATIA and Creo homes, this result has no trailing separator, so callers must add
    // one.
    return getCadHome() + fs + "STAR-Inventor";
  }

  private String getReleaseExePath() {
     // Only the arch selects the folder; the version string is not part of the Inventor path.
     return getStarInventorHome() + fs + getArch() + fs + "bin" + fs;
  }

  /** Get the Inventor Batch executable */
  public String getInventorBatchExecutable() {
    final String basename = "StarInventorBatch.exe";
    return getReleaseExePath() + basename;
  }
}
