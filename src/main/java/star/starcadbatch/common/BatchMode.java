package star.starcadbatch.common;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.common.CadClientInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.starcadbatch.common.CadVersions.Version;
import star.starcadbatch.common.tools.Base64Utils;
import star.starcadbatch.common.tools.RuntimeCommand;

/**
 * @brief Common criterion for different operations of all CAD modules
 */
public abstract class BatchMode {
  /**
   * Static, so every instance shares it. execute sets it to "/" when the CAD host is remote, and
   * nothing here sets it back, so later local paths built in this JVM also use "/".
   */
  protected static String fs = System.getProperty("file.separator");
  /**
   * Lower-cased once, so getArch can match "win" and "linux" in any case. isWindowsClient reads
   * the raw property instead and matches "Windows" case-sensitively.
   */
  protected static String OS = System.getProperty("os.name").toLowerCase();
  private File _doc = null;
  private int _port = 0;
  private String _command = null;
  private NeoProperty _args = null;
  private int _waitTime = 0;
  private String _serverHost = null;
  private boolean _isRemoteServer = false;
  private String _sessionDir = "";
  private Version _version = null;
  private String _cadHost = "localhost";
  private String _cadHomeDir = "";
  private String _cadInstallDir = "";
  private String _cadPartsDir = ".";
  private String _remoteShell = "ssh";
  /**
   * Stays UNKNOWN_FAILURE until execute or one of the validation loops records an outcome.
   */
  private StarCadBatchErrorCode _errorCode = StarCadBatchErrorCode.UNKNOWN_FAILURE;
  private boolean _isDirectCadImport = false;

  public BatchMode(Version version) {
    setVersion(version);
  }

  /**
   * @brief Set the CAD version used in the current simulation.
   */
  public void setVersion(Version version) {
    _version = version;
  }

  /**
   * @brief Returns the CAD version.
   */
  protected Version getVersion() {
    return _version;
  }

  /**
   * @brief Returns the CAD version used in the current simulation as a string.
   */
  public String getVersionString() {
    return CadVersions.getSingleton().getVersionAsString(_version);
  }

  /**
   * @brief Returns all supported CAD versions as a space separated string.
   */
  public String getAllSupportVersions() {
    // Joins the versions with single spaces and no trailing space, e.g. three versions give "A B
    // C". An empty list gives "".
    String allVersions = "";
    Version[] versions = getCadVersions();
    for (int i = 0; i < versions.length; i++) {
        allVersions += CadVersions.getSingleton().getVersionAsString(versions[i]);
        if(i != (versions.length - 1)) {
          allVersions += " ";
        }
    }
    return allVersions;
  }

  /**
   * @brief Returns the CAD Package type used in the current simulation.
   */
  public String getCadPackage() {
    return CadVersions.getSingleton().getCadPackage(_version);
  }

  /**
   * @brief Sets the CAD model to be direct cad import mode.
   */
  public void setIsDirectCadImport(boolean directCadImport) {
    _isDirectCadImport = directCadImport;
  }

  /**
   * @brief Returns true if direct CAD import mode, false otherwise.
   */
  public boolean getIsDirectCadImport() {
    return _isDirectCadImport;
  }

  /**
   * @brief Returns next available CAD version.
   */
  public Version getNextVersion() {
    // Gives Unknown both when the current version is the last in the list and when it is not in
    // the list at all.
    Version[] versions = getCadVersions();
    for (int i = 0; i < versions.length; i++) {
      if (_version.equals(versions[i])) {
        return (i+1) == versions.length ? Version.Unknown : versions[i+1];
      }
    }
    return Version.Unknown;
  }

  /**
   * @brief Returns previous available CAD version.
   */
  public Version getPreviousVersion() {
    Version[] versions = getCadVersions();
    for (int i = versions.length - 1; i >= 0; i--) {
      if (_version.equals(versions[i])) {
        return (i == 0) ? Version.Unknown : versions[i-1];
      }
    }
    return Version.Unknown;
  }

  /**
   * Direct CAD import starts from the highest supported version, so the search walks down.
   * Otherwise it walks up from the requested version.
   */
  public Version getNextCheckVersion() {
    Version version = Version.Unknown;
    if(getIsDirectCadImport()) {
      version = getPreviousVersion();
    } else {
      version = getNextVersion();
    }
    return version;
  }

   /**
   * @brief Returns BatchExecutable name.
   */
  public abstract String getBatchExecutable();

  /**
   * @brief Returns the cad versions supported for a given CAD Module.
   */
  public abstract Version[] getCadVersions();

  /**
   * @brief Execute all batch operations together.
   */
  public void execute() throws Exception {
    if (getDoc() == null) {
      throw new RuntimeException("Error: -doc input geometry file is not set.");
    }
    // This must come before isValidCadInstall and getStarCadBatchExe, because both build remote
    // paths with fs.
    if (isRemoteCadClient()) {
      fs = "/";
    }
    // isValidCadInstall may move _version to another installed version. The command below then
    // passes that version, not the one requested.
    if (!isValidCadInstall()) {
      setBatchErrorCode(StarCadBatchErrorCode.INVALID_INSTALL);
      return ;
    }
    RuntimeCommand rcmd = new RuntimeCommand();
    // The remote prefix is the shell tokens, then the host, then "cmd /c", so the executable runs
    // under the remote Windows command shell.
    if (isRemoteCadClient()) {
      rcmd.setCmd(getSshCommands());
      rcmd.appendCmd(getCadHost());
      rcmd.appendCmd("cmd", "/c");
    }

    // Every flag and value after "--encoded" is Base64-encoded on its own. Paths with spaces and
    // the property text therefore reach the executable as single tokens. Only local non-Windows
    // runs add the plain "--CadInstallDir" pair in front.
    if(isWindowsClient() || isRemoteCadClient()) {
      rcmd.appendCmd(getStarCadBatchExe(),
      "--encoded", Base64Utils.encodeBase64("--doc"),
      Base64Utils.encodeBase64(getCadFile()), Base64Utils.encodeBase64("--version"),
      Base64Utils.encodeBase64(getVersionString()), Base64Utils.encodeBase64("--support"),
      Base64Utils.encodeBase64(getAllSupportVersions()), Base64Utils.encodeBase64("--server-port"),
      Base64Utils.encodeBase64(getServerHostAndPort()), Base64Utils.encodeBase64("--command"),
      Base64Utils.encodeBase64(getCommandAsString()));
    } else {
      if(_cadInstallDir.isEmpty()) {
        throw new RuntimeException("Error: NX installation directory in empty!");
      }
      rcmd.appendCmd(getStarCadBatchExe(),
      "--CadInstallDir", _cadInstallDir, "--encoded", Base64Utils.encodeBase64("--doc"),
      Base64Utils.encodeBase64(getCadFile()), Base64Utils.encodeBase64("--version"),
      Base64Utils.encodeBase64(getVersionString()), Base64Utils.encodeBase64("--support"),
      Base64Utils.encodeBase64(getAllSupportVersions()), Base64Utils.encodeBase64("--server-port"),
      Base64Utils.encodeBase64(getServerHostAndPort()), Base64Utils.encodeBase64("--command"),
      Base64Utils.encodeBase64(getCommandAsString()));
    }
    rcmd.setWaitTime(getWaitTime());
    rcmd.setSystemEnv(true);
    rcmd.execute();
    // The runner's error code is copied before throwing, so callers can read the cause through
    // getBatchErrorCode.
    if (rcmd.isError()) {
      setBatchErrorCode(rcmd.getBatchErrorCode());
      String errMsg = "Error: Failed to execute batch command\n" + rcmd.getErrorMessage();
      if (isRemoteCadClient()) {
        errMsg += "\nPlease reference output window for more details.";
      }
      throw new RuntimeException(errMsg);
    } else {
      setBatchErrorCode(StarCadBatchErrorCode.SUCCESS);
    }
  }

  /**
   * @brief Checks that the remote CAD host can be reached through the remote shell.
   */
  public boolean checkConnection() {
    // A local host always passes. A remote failure throws instead of returning false. It runs "cmd
    // /c" with nothing to execute and waits at most 120000 ms, which is 2 minutes.
    if (isRemoteCadClient()) {
      RuntimeCommand cmd = new RuntimeCommand();
      cmd.setCmd(getSshCommands());
      cmd.appendCmd(getCadHost());
      cmd.appendCmd("cmd", "/c");
      cmd.setWaitTime(2 * 60 * 1000);
      cmd.setSystemEnv(true);
      try {
        cmd.execute();
      } catch (Exception ioe) {
         throw new RuntimeException("Error: Could not connect to " + getCadHost() + "\n" + cmd.getErrorMessage());
      }
      if (cmd.isError()) {
         throw new RuntimeException("Error: Could not connect to " + getCadHost() + "\n" + cmd.getErrorMessage());
      }
    }
    return true;
  }

  /**
   * @brief Checks if a valid batch installation exists.
   */
  public boolean isValidBatchInstall() {
    // This walks the versions in getNextCheckVersion order and leaves _version on the first one
    // that validates, which execute then uses. It never returns false: it returns true or throws.
    // If _version is already Unknown, it throws at once.
    String installs = "";
    while (_version != Version.Unknown) {
      String currentBatchExe = getStarCadBatchExe();
      // Every tried path is collected so the final error can list all of them.
      installs += currentBatchExe + System.getProperty("line.separator");
      RuntimeCommand cmd = new RuntimeCommand();
      if (isRemoteCadClient()) {
        cmd.setCmd(getSshCommands());
        cmd.appendCmd(getCadHost());
        cmd.appendCmd("cmd", "/c");
      }
      try {
        if(isWindowsClient() || isRemoteCadClient()) {
          cmd.appendCmd(currentBatchExe,
          "--encoded", Base64Utils.encodeBase64("--validate-batch"));
        } else {
          // This exception is caught by the catch below. A missing install dir is logged as a
          // failed install and the next version is tried.
          if(_cadInstallDir.isEmpty()) {
            throw new RuntimeException("Error: NX installation directory in empty!");
          }
          cmd.appendCmd(currentBatchExe,
          "--CadInstallDir", _cadInstallDir);
          cmd.appendCmd("--encoded", Base64Utils.encodeBase64("--validate-batch"));
        }
        cmd.setWaitTime(2 * 60 * 1000);
        cmd.setSystemEnv(true);
        cmd.execute();
      } catch (Exception ioe) {
        NeoSystemOut.println("Invalid StarCadBatch install \"" + currentBatchExe + "\n\"" + cmd.getErrorMessage());
        cmd.setErrorMessage("Error: Invalid StarCadBatch Install");
      }
      if (!cmd.isError()) {
        NeoSystemOut.println("Found valid batch install \"" + currentBatchExe);
        return true;
      }
      _version = getNextCheckVersion();
      NeoSystemOut.println("Trying next available StarCadBatch install...");
    }
    setBatchErrorCode(StarCadBatchErrorCode.INVALID_BATCH);
    throw new RuntimeException("Error: Could not find valid StarCadBatch installs.\n"
                               + "Check if any of the following installs exists \n" + installs);
  }

  /**
   * The annotation holds the default text. Localizer supplies the displayed string.
   */
  @StarField("Error: Invalid CAD Install\n")
  private static final String INVALID_INSTALL_MSG1 = Localizer.getField("INVALID_INSTALL_MSG1");

  @StarField("Error: Could not find valid CAD install\n")
  private static final String INVALID_INSTALL_MSG2 = Localizer.getField("INVALID_INSTALL_MSG2");

  /**
   * @brief Checks if a valid CAD installation exists.
   */
  public boolean isValidCadInstall() {
    String msgFromCad = "";
    while (_version != Version.Unknown) {
      RuntimeCommand cmd = new RuntimeCommand();
      if (isRemoteCadClient()) {
        cmd.setCmd(getSshCommands());
        cmd.appendCmd(getCadHost());
        cmd.appendCmd("cmd", "/c");
      }
      try {
        if (isWindowsClient() || isRemoteCadClient()) {
          cmd.appendCmd(getStarCadBatchExe(), "--encoded",
          Base64Utils.encodeBase64("--version"), Base64Utils.encodeBase64(getVersionString()),
          Base64Utils.encodeBase64("--support"), Base64Utils.encodeBase64(getAllSupportVersions()),
          Base64Utils.encodeBase64("--validate-install"));
        } else {
          // This is caught below like a failed run, so the loop moves on to the next version.
          if( _cadInstallDir.isEmpty() ) {
            throw new RuntimeException("Error: NX installation directory in empty!");
          }
          cmd.appendCmd(getStarCadBatchExe(), "--CadInstallDir", _cadInstallDir,
          "--encoded", Base64Utils.encodeBase64("--version"), Base64Utils.encodeBase64(getVersionString()),
          Base64Utils.encodeBase64("--support"), Base64Utils.encodeBase64(getAllSupportVersions()),
          Base64Utils.encodeBase64("--validate-install"));
        }
        cmd.setWaitTime(2 * 60 * 1000);
        cmd.setSystemEnv(true);
        cmd.execute();
      } catch (Exception ioe) {
        NeoSystemOut.println(INVALID_INSTALL_MSG1 + cmd.getErrorMessage());
        cmd.setErrorMessage(INVALID_INSTALL_MSG1 +cmd.getErrorMessage());
      }
      if (!cmd.isError()) {
        NeoSystemOut.println("Found valid CAD install \"");
        return true;
      }
      // Only the first failure is kept, which is the one for the version tried first.
      if (msgFromCad.isEmpty()) {
        msgFromCad = cmd.getErrorMessage();
      }

      if(getIsDirectCadImport()) {
          _version = getPreviousVersion();
      } else {
          _version = getNextVersion();
      }

      NeoSystemOut.println("Trying next available CAD install...");
    }
    setBatchErrorCode(StarCadBatchErrorCode.INVALID_INSTALL);
    throw new RuntimeException(INVALID_INSTALL_MSG2 + msgFromCad);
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
   * @brief Returns the StarCadBatch executable.
   */
  String getStarCadBatchExe() {
    String batchexe = getBatchExecutable();
    if (isRemoteCadClient()) {
        // For remote hosts, spaces are escaped with "^" for cmd. Backslashes become fs, and
        // quoteReplacement is needed because a bare "\" in a replacement string is an escape. With
        // fs "/", "C:\Program Files\B.exe" becomes "C:/Program^ Files/B.exe".
        batchexe = batchexe.replaceAll(" ", "^ ");
        batchexe = batchexe.replaceAll("\\\\", Matcher.quoteReplacement(fs));
    }
    return batchexe;
  }

  /**
   * @brief Set the error code.{deprecated}
   */
  @Deprecated
  public void setErrorCode(StarCadBatchErrors.ErrorCode error) {
    int errorNum = StarCadBatchErrors.getSingleton().getErrorNumber(error);
    // This relies on enum order matching the legacy error numbers. A number outside the enum's
    // range throws ArrayIndexOutOfBoundsException.
    _errorCode = StarCadBatchErrorCode.values()[errorNum];
  }

  /**
   * @brief Set the error code.
   */
  public void setBatchErrorCode(StarCadBatchErrorCode errorCode) {
    _errorCode = errorCode;
  }

  /**
   * @brief Set the input file used by this BatchMode object.
   */
  public void setDoc(File doc) {
      _doc = doc;
  }

  /**
   * @brief Returns the file used by this BatchMode object.
   */
  public File getDoc() {
      return _doc;
  }

  /**
   * @brief Returns the file path used by this BatchMode object.
   */
  public String getCadFile() throws Exception {
    // A remote path names a file on another machine, so it is joined without canonicalising.
    // getDoc() must be non-null.
    if (isRemoteCadClient() || isRemoteServer()) {
      return _cadPartsDir + fs + getDoc().getName();
    } else {
      // A parts dir of "." or "" means the document's own location is used.
      if (_cadPartsDir.equals(".") || _cadPartsDir.equals("")) {
        return getDoc().getCanonicalPath();
      } else {
        File fileInPartsDir = new File(_cadPartsDir + fs + getDoc().getName());
        if (fileInPartsDir.isAbsolute()) {
          return fileInPartsDir.getCanonicalPath();
        } else {
          // A relative parts dir is resolved against the session dir, e.g. "/work" + "parts" +
          // "a.prt" gives "/work/parts/a.prt".
          File relativeFileDir = new File(_sessionDir + fs + _cadPartsDir + fs + getDoc().getName());
          return relativeFileDir.getCanonicalPath();
        }
      }
    }
   }

  /**
   * @brief Returns the stars home directory.
   */
  public String getStarHome() throws IOException {
    // This is null when STAR_HOME is not set.
    return System.getenv("STAR_HOME");
  }

  /**
   * @brief Returns the cad home directory.
   */
  public String getCadHome() {
    // For a local host, every call overwrites the stored value, so setCadHome only takes effect
    // for remote hosts.
    if(!isRemoteCadClient()) {
      _cadHomeDir = CadClientInfo.getCadClientHome();
    }
    return _cadHomeDir;
  }

  /**
   * @brief Set the Cad home directory.
   */
  public void setCadHome(String dir) {
    _cadHomeDir = dir;
  }

  /**
   * @brief Returns the cad install directory.
   */
  public String getCadInstallDir() {
    return _cadInstallDir;
  }

  /**
  * @brief Set the Cad install directory.
  */
  public void setCadInstallDir(String dir) {
    _cadInstallDir = dir;
  }

  /**
   * @brief Returns the Cad hostname.
   */
  public String getCadHost() {
    return _cadHost;
  }

  /**
  * @brief Set the Cad hostname.
  */
  public void setCadHost(String host) {
    _cadHost = host;
  }

  /**
   * @brief Returns the location of cad parts directory.
   */
  public String getCadPartsDir() {
    return _cadPartsDir;
  }

  /**
  * @brief Set the Cad parts directory.
  */
  public void setCadPartsDir(String dir) {
    _cadPartsDir = dir;
  }

  /**
   * @brief Returns the remote shell.
   */
  public String getRemoteShell() {
      return _remoteShell;
  }

  /**
   * @brief Returns the remote shell commands.
   */
  public String[] getSshCommands() {
    // Splits on runs of whitespace, so "ssh -p 22" gives three tokens. A leading blank gives an
    // empty first element.
    return _remoteShell.split("\\s+");
  }

  /**
   * @brief Set the remote shell.
   */
  public void setRemoteShell(String shell) {
    _remoteShell = shell;
  }

  /**
   * @brief Returns the session directory.
   */
  public String getSessionDir() {
      return _sessionDir;
  }

  /**
   * @brief Set the session directory.
   */
  public void setSessionDir(String dir) {
    _sessionDir = dir;
  }

  /**
   * @brief Returns true on the windows client.
   */
  public boolean isWindowsClient() {
    return System.getProperty("os.name").startsWith("Windows");
  }

  /**
   * @brief Returns true when remote server.
   */
  public boolean isRemoteServer() {
    return _isRemoteServer;
  }

  /**
   * @brief Set whether the server is remote.
   */
  public void setIsRemoteServer(boolean remoteServer) {
    _isRemoteServer =  remoteServer;
  }

  /**
   * @brief Returns true if CAD client is not LOCALHOST.
   */
  public boolean isRemoteCadClient() {
    if (_cadHost.equals("localhost")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * @brief Set the remote server port.
   */
  public void setServerPort(int port) {
    _port = port;
  }

  /**
   * @brief Set the remote server host.
   */
  public void setServerHost(String host) {
    _serverHost = host;
  }

  /**
   * @brief  Returns the remote server host:port for CAD clients to
   * connect to remote started server.
   */
  public String getServerHostAndPort() {
    return _serverHost + ":" + _port;
  }

  /**
   * @brief Returns the architecture for platform.
   */
  public String getArch() {
    // A remote CAD host is always reported as Windows, with the bit width taken from the local
    // JVM, e.g. "win64".
    if (OS.contains("win") || isRemoteCadClient()) {
        return "win" + System.getProperty("sun.arch.data.model");
    } else if (OS.contains("linux")) {
        return "linux-x86_64";
    } else {
      return "NonSupportedPlatform";
    }
  }

  /**
   * @brief Returns true if running in test mode.
   */
  public boolean isTestMode() {
    return System.getProperty("star.startest") != null;
  }

  /**
   * @brief Set the command to execute by StarCadBatch.exe
   */
  public void setCommandToInvoke(String command, NeoProperty args) {
     _command = command;
     _args = args;
  }

  /**
   * @brief Returns the command for StarCadBatch.exe to execute.
   */
  public String getCommandAsString() {
    NeoProperty prop = new NeoProperty();
    // "command" is always written, even when null. "args" is added only when set.
    prop.put("command", _command);
    if (_args != null) {
      prop.put("args", _args);
    }
    return prop.toString();
  }

  /**
   * @brief Returns true if the command to be executed by StarCadBatch.exe is previously set.
   */
  public boolean hasCommand() {
    return _command != null && !_command.isEmpty();
  }

  /**
   * @brief Set the wait time.
   */
  public void setWaitTime(int waitTimeInMilliSec) {
    _waitTime = waitTimeInMilliSec;
  }

  /**
  * @brief Returns the wait time.
  */
  public int getWaitTime() {
    return _waitTime;
  }

  /**
   * @brief Returns the equivalent application type and version, or an empty array if there is none.
   */
  public String[] getEquivalentAppTypeAndVersion() {
    // BatchRunner only uses the result when it holds exactly two entries: type, then version.
    return new String[0];
  }
}
