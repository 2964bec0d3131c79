package star.starcadbatch.starcat5;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/** The StarCat5Batch class for executing StarCat5 batch mode from java
 * The constructor takes the known 'version' of the CAD application.
 * The 'version' is required so that the appropriate BATCH exe is used.
 * The 'version' is independent of the 'version' of the simcenter desktop.
 */


public class StarCat5Batch extends BatchMode {
  public StarCat5Batch(CadVersions.Version version) {
    super(version);
  }

  @Override
  public String getBatchExecutable() {
    // The path is built from the CAD home, the arch, the version string and the CATIA arch folder,
    // so it depends on the version passed to the constructor.
    return getCatiaBatchExecutable();
  }

  @Override
  public CadVersions.Version[] getCadVersions() {
    return CadVersions.getSingleton().getStarCat5();
  }

  /** Location of STAR-CAT5 folder */
  public String getCatiaHome() {
    return getCadHome() + fs + "STAR-CAT5" + fs;
  }

  /** Architecture of CATIA bin directory */
  private String getCatiaArch() {
    // Only win64 and win32 map to a CATIA bin folder. Any other arch throws rather than returning
    // a path that cannot exist.
    String arch = getArch();
    if (arch.equalsIgnoreCase("win64")) return "win_b64";
    if (arch.equalsIgnoreCase("win32")) return "intel_a";
    throw new RuntimeException("Unknown arch: " + arch + ". Cannot find CATIA tools bin");
  }

  private String getReleaseExePath() {
     // getCatiaHome already ends with a separator, so getArch follows without one. The arch
     // appears twice, first as given and then in its CATIA form.
     return getCatiaHome() + getArch() + fs + "bin" + fs + getVersionString() + fs + getCatiaArch() + fs 
			+ "code" + fs + "bin" + fs;
  }

  /** Get the CATIA Batch executable */
  public String getCatiaBatchExecutable() {
    final String basename = "StarCatiaBatch.exe";
    return getReleaseExePath() + basename;
  }
}
