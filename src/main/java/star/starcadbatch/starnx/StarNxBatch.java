package star.starcadbatch.starnx;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/** The StarNxBatch class for executing StarNX batch mode from java
 * The constructor takes the known 'version' of the CAD application.
 * The 'version' is required so that the appropriate BATCH exe is used.
 * The 'version' is independent of the 'version' of the simcenter desktop.
 */


public class StarNxBatch extends BatchMode {
  public StarNxBatch(CadVersions.Version version) {
    super(version);
  }

  @Override
  public String getBatchExecutable() {
    return getNxBatchExecutable();
  }

  @Override
  public CadVersions.Version[] getCadVersions() {
    return CadVersions.getSingleton().getStarNx();
  }

  /** @return an array of length 2 containing the equivalent appType and Version,
   * or an empty array if the version has no equivalent.
   * Conversions between STAR-NX registry version and SC3D version are required. */
  @Override
  public String[] getEquivalentAppTypeAndVersion() {
    final String equivApp = "SC3D";

    final CadVersions.Version version = this.getVersion();
    String equivVersion = "";
    // A version without a case here leaves equivVersion empty, and the method then returns an
    // empty array. From NX2206 on, the SC3D version is the NX number itself rather than a
    // year-based release.
    switch (version) {
      case NX120:
        equivVersion = "12.0";
        break;
      case NX1847:
        equivVersion = "2019.1";
        break;
      case NX1872:
        equivVersion = "2019.2";
        break;
      case NX1899:
        equivVersion = "2020.1";
        break;
      case NX1926:
        equivVersion = "2020.2";
        break;
      case NX1953:
        equivVersion = "2021.1";
        break;
      case NX1980:
        equivVersion = "2021.2";
        break;
      case NX2007:
        equivVersion = "2022.1";
        break;
      case NX2206:
        equivVersion = "2206";
        break;
    }

    if (equivVersion.isEmpty()) {
      return new String[0];
    }

    return new String[] {equivApp, equivVersion};
  } // getEquivalentAppTypeAndVersion.

  /** Get the version to use for calling the exe
   *  On windows or remote clients, versions between 1872 and 1926 use 'star-nx1872';
   *  versions above 1926 use 'star-nx1926'.
   */
  public String getExecutableVersion() {
    final String registryVersion = getRegistryVersion();
    String executableVersion = registryVersion;
    // A registry version such as "1899.0" is cut at the first dot to "1899" before parsing. A
    // string that is not numeric before the dot makes parseInt throw NumberFormatException.
    final int index = registryVersion.indexOf(".");
    if (index != -1) {
      executableVersion = registryVersion.substring(0, index);
    }

    int nxVersion = Integer.parseInt(executableVersion);
    if (OS.contains("win") || isRemoteCadClient()) {
         // On Windows or a remote client, 1899 maps to "1872". The bounds are exclusive, so 1872
         // and 1926 keep their own value.
         if (nxVersion > 1872 && nxVersion < 1926) executableVersion = "1872";
    }

    // This applies on every OS. For example, 1953 or 2007 gives "1926", while 1926 itself is
    // unchanged.
    if (nxVersion > 1926) executableVersion = "1926";

    return executableVersion;
  }

  /** NX is different, as the version used for the registry is
   * different than the version used in calling 'starnx#### for cad import'
   */
  public String getRegistryVersion() {
    return getVersionString();
  }

  /** Location of STAR-NX folder */
  public String getStarNxHome() {
    return getCadHome() + fs + "STAR-NX";
  }

  /** The star-nx folder is named after the executable version rather than the registry version.
   */
  private String  getReleaseExePath() {
    // The folder uses the executable version, such as "star-nx1926", and not the registry version.
    return getStarNxHome() + fs + getArch() + fs + "bin" + fs
         + "star-nx" + getExecutableVersion() + fs + "startup" + fs;
  }

  /** Get the NX Batch executable */
  public String getNxBatchExecutable() {
    // The ".exe" suffix is used only on Windows or for a remote client; elsewhere the name has no
    // extension.
    final String basename = (OS.contains("win") || isRemoteCadClient()) ? "StarNXBatcher.exe" : "StarNXBatcher";
    return getReleaseExePath() + basename;
  }
}
