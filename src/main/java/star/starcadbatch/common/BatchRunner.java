/*
 * Runs one CAD batch operation for a Simulation. createBatchMode picks a BatchMode for the CAD
 * type and version string. cadClientCommandInvoke then loads the command, input file, wait time,
 * session directory and server address into it, and fills in the CAD install directory. It checks
 * the batch install and executes. Failures from these steps are printed and rethrown as a severe
 * NeoException. Separately, spawnProxyServer asks the simulation to start a proxy server, using a
 * command rebuilt from the running server's own command line.
 */
package star.starcadbatch.common;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.base.neo.ServerProcess;
import star.common.Simulation;
import star.common.StarCommandParser;
import star.starcadbatch.common.CadVersions.Version;

public class BatchRunner {
  /**
   * Starts as UNKNOWN_FAILURE and changes only through the setters here. It is not copied from the
   * BatchMode's own error code, so a failure recorded inside BatchMode is not reflected by this
   * runner.
   */
  protected StarCadBatchErrorCode _errorCode = StarCadBatchErrorCode.UNKNOWN_FAILURE;
  private Simulation _simulation = null;

  private static final String arch_Tag = "-arch";
  private static final String env_Tag = "-env";
  private static final String portrange_Tag = "-portrange";

  public BatchRunner(Simulation sim) {
    _simulation = sim;
  }

  /**
   * @brief Returns the error code.{deprecated}
   */
  @Deprecated
  public StarCadBatchErrors.ErrorCode getErrorCode() {
    return StarCadBatchErrors.getSingleton().getErrorCode(_errorCode.getValue());
  }

  /**
   * @brief Returns the error code.
   */
  public StarCadBatchErrorCode getBatchErrorCode() {
    return _errorCode;
  }

  /**
   * @brief Returns the related simulation.
   */
  private Simulation getSimulation() {
    return _simulation;
  }

  /**
   * @brief Sets the error code.{deprecated}
   */
  @Deprecated
  public void setErrorCode( StarCadBatchErrors.ErrorCode error) {
    int errorNum = StarCadBatchErrors.getSingleton().getErrorNumber(error);
    // Relies on the deprecated error number matching the enum's ordinal order; a number outside
    // the enum's range throws ArrayIndexOutOfBoundsException.
    _errorCode = StarCadBatchErrorCode.values()[errorNum];
  }

  /**
   * @brief Sets the error code.
   */
  public void setBatchErrorCode(StarCadBatchErrorCode error) {
    _errorCode = error;
  }

  /**
   * @brief Sets the server port.
   */
  protected void setServerPort(Simulation sim, BatchMode batch) {
    batch.setServerPort(sim.getServer().getServerPort());
  }

  /**
   * @brief Sets the server host
   */
  protected void setServerHost(Simulation sim, BatchMode batch) {
    batch.setIsRemoteServer(sim.isRemote());
    String host = sim.getServer().getServerHost();
    try {
      // A local-host name is swapped for this machine's host name before resolving, so the address
      // handed to the batch executable is the machine's IP rather than a loopback name.
      if (StarCommandParser.isLocalHost(host)) {
        NeoSystemOut.println("Server is running on " + host);
        host = InetAddress.getLocalHost().getHostName();
      }
      String hostIp = InetAddress.getByName(host).getHostAddress();
      batch.setServerHost(hostIp);
      NeoSystemOut.println("Server Host Name : " + host);
      NeoSystemOut.println("Server Ip Address: " + hostIp);
    } catch (UnknownHostException e) {
      throw new NeoException("Error: Failed to get server host " + host + "\n" + e.getLocalizedMessage());
    }
  }

  private String getProxyServerCmd() {
    StarCommandParser simParser = ServerProcess.getCommandParser();
    String executablePath = simParser.getExecutable();
    // When the running server has a known executable, a fresh server command is built from it,
    // carrying over only the -arch, -env and -portrange options. Otherwise the star.serverCmd
    // system property is returned, which is null if that property is unset.
    if (executablePath != null && (!executablePath.isEmpty())) {
      StarCommandParser parser = new StarCommandParser(executablePath);
      if (simParser.hasOption(arch_Tag)){
        parser.addOptionAndValue(arch_Tag, simParser.getArg(arch_Tag));
      }
      if (simParser.hasOption(env_Tag)){
        parser.addOptionAndValue(env_Tag, simParser.getArg(env_Tag));
      }
      if (simParser.hasOption(portrange_Tag)){
        parser.addOptionAndValue(portrange_Tag, simParser.getArg(portrange_Tag));
      }
      return parser.getServerCommand();
    }
    return System.getProperty("star.serverCmd");
  }

  /*
   * Launches proxy server on a specific host and returns the port.
   */
  public int spawnProxyServer(Simulation sim, String host) {
    NeoProperty args = new NeoProperty();
    args.put("Host", host);
    args.put("ServerCommand", getProxyServerCmd());
    args.put("Verbose", 1);
    NeoSystemOut.println("Spawning the proxy server on " + host);
    // The simulation performs the spawn and reports the chosen port in the response's Port entry.
    NeoProperty response = sim.execute("SpawnProxyServer", args);
    return response.getInt("Port");
  }

  /*
   * Checks for installation path of a CAD type and version and if not found
   * then checks for equivalent SC3D version.
   */
  protected void checkAndSetCadInstallDir(BatchMode batchMode, Simulation sim) {
    // Only local non-Windows clients need this, because BatchMode passes --CadInstallDir only on
    // that path and throws there when the directory is empty.
    if (!batchMode.isWindowsClient() && !batchMode.isRemoteCadClient()) {
      String cadType = batchMode.getCadPackage();
      String cadInstallDir = "";
      // Tries versions in turn: the package's own install for the current version first, then the
      // equivalent type and version when exactly two entries are given. Stops at the first
      // non-empty directory, or when getNextCheckVersion returns Unknown. Direct import walks
      // downward: with versions [A, B, C] starting at C, it tries C, B, then A, and stops with an
      // empty directory.
      while (true) {
        String cadVersion = batchMode.getVersionString();
        cadInstallDir = sim.getAppInstallDir(cadType, cadVersion);
        if (cadInstallDir.isEmpty()) {
          String[] equivApps = batchMode.getEquivalentAppTypeAndVersion();
          if (equivApps.length == 2) {
            String sc3dType = equivApps[0];
            cadVersion = equivApps[1];
            cadInstallDir = sim.getAppInstallDir(sc3dType, cadVersion);
          }
        }
        if (!cadInstallDir.isEmpty()) {
          break;
        }
        Version version = batchMode.getNextCheckVersion();
        if(version == Version.Unknown) {
          break;
        }
        // Moving the BatchMode's version means a later lookup or run uses the version whose
        // install was found.
        batchMode.setVersion(version);
      }
      batchMode.setCadInstallDir(cadInstallDir);
    }
  }

  public void cadClientCommandInvoke(Simulation sim, String filename,
                                     String command, NeoProperty args,
                                     int waitTime, String cad,
                                     String version) {
    BatchMode batchMode = null;
    try {
      batchMode = createBatchMode(cad, version);
    } catch (NeoException ex) {
      throw ex;
    }
    // Order matters: the server port and host must be set before execute, which encodes
    // getServerHostAndPort. The install directory must be set before isValidBatchInstall, which
    // needs it on non-Windows local clients.
    sim.loadStarCad();
    batchMode.setCommandToInvoke(command, args);
    batchMode.setDoc(new File(filename));
    batchMode.setWaitTime(waitTime);
    batchMode.setSessionDir(sim.getSessionDir());
    setServerPort(sim, batchMode);
    setServerHost(sim, batchMode);
    try {
      checkAndSetCadInstallDir(batchMode, sim);
      if (!batchMode.isValidBatchInstall()) {
        setBatchErrorCode(StarCadBatchErrorCode.INVALID_BATCH);
        return;
      }
      batchMode.execute();
    } catch (Exception ioe) {
      NeoSystemOut.println(ioe.getLocalizedMessage());
      throw new NeoException(ioe.getLocalizedMessage(), NeoErrorManager.SEVERE);
    }
  }

  protected BatchMode createBatchMode(String cad, String version) {
    Version[] versions = CadVersions.getSingleton().getCadVersions(cad);
    // An empty version string selects the highest supported version, the last array entry. It also
    // marks direct import, so fallback checks walk toward older versions.
    if(version.isEmpty()) {
        Version highestVersion = versions[versions.length - 1];
        BatchMode batchMode = CadVersions.getSingleton().constructBatchMode(highestVersion);
        if(batchMode != null) batchMode.setIsDirectCadImport(true);
        return batchMode;
    }
    for (Version ver : versions) {
      String verstr = CadVersions.getSingleton().getVersionAsString(ver);
      if (version.equals(verstr)) {
        NeoSystemOut.println("Constructing batch mode with version " + version);
        return CadVersions.getSingleton().constructBatchMode(ver);
      }
    }
    // An unrecognised version string falls back to the lowest supported version, versions[0], and
    // logs the substitution.
    if (versions != null) {
      String minVer = CadVersions.getSingleton().getVersionAsString(versions[0]);
      NeoSystemOut.println(cad + " file saved with unsupported version " + version +
                           " Trying to launch starcad with minimum supported version " + minVer);
      return CadVersions.getSingleton().constructBatchMode(versions[0]);
    }
    throw new NeoException("Unsupported " + cad + " version " + version);
  }


  /**
   * @brief build and run simulation with using CAD software.
   */
  public void startBatch(Version version, String cadModel) {
    Simulation sim = getSimulation();
    NeoProperty args = new NeoProperty();
    // The version is turned into its string and package names so it can go through the same lookup
    // as cadClientCommandInvoke. It runs with empty arguments and a wait time of 0.
    String verStr = CadVersions.getSingleton().getVersionAsString(version);
    String cadPackage = CadVersions.getSingleton().getCadPackage(version);
    cadClientCommandInvoke(sim, cadModel, CadVersions.BUILD_AND_RUN_COMMAND,
                           args, 0, cadPackage, verStr);
  }
}
