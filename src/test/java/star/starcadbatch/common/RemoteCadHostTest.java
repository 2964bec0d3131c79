/*
 * Drives a remote NX1953 module through the remote shell at stubs/remote-shell, with the CAD home
 * and the parts folder inside a temporary folder. This lets the test machine itself act as the CAD
 * host.
 */
package star.starcadbatch.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.starcadbatch.CapturedOutput;
import star.starcadbatch.common.CadVersions.Version;

/** A library caller driving a Windows CAD host through stubs/remote-shell. */
class RemoteCadHostTest {
  private static final String REMOTE_SHELL = Paths.get("stubs/remote-shell").toAbsolutePath().toString();

  @TempDir
  Path dir;

  private BatchMode remote(String host) {
    BatchMode batch = CadVersions.getSingleton().constructBatchMode(Version.NX1953);
    batch.setCadHost(host);
    batch.setRemoteShell(REMOTE_SHELL);
    batch.setCadHome(dir.resolve("CAD Clients").toString());
    batch.setCadPartsDir(dir.toString());
    return batch;
  }

  @Test
  void unknownHostCannotBeReached() {
    // Names under .invalid never resolve, so checkConnection throws with a message naming the
    // host.
    RuntimeException e = assertThrows(RuntimeException.class, () -> remote("cad-host.invalid").checkConnection());
    assertTrue(e.getMessage().startsWith("Error: Could not connect to cad-host.invalid"), e.getMessage());
  }

  @Test
  void commandRunsOnTheNextInstalledVersion() throws Exception {
    Path exe = dir.resolve("CAD Clients/STAR-NX/win64/bin/star-nx1926/startup/StarNXBatcher.exe");
    Files.createDirectories(exe.getParent());
    Files.createSymbolicLink(exe, Paths.get("stubs/cad-batch").toAbsolutePath());
    // Beside the executable, a file lists 2007 and 1980, without 1953. The run is expected to end
    // on 1980, the next of these above 1953.
    Files.writeString(exe.resolveSibling("installed-versions"), "2007\n1980\n");
    Files.writeString(dir.resolve("part.prt"), "part");

    // Naming the machine rather than localhost keeps the module on its remote path while still
    // reaching this host.
    BatchMode batch = remote(InetAddress.getLocalHost().getHostName());
    // A relative document, resolved against the parts folder set in remote().
    batch.setDoc(new File("part.prt"));
    batch.setCommandToInvoke(CadVersions.GEOMETRY_UPDATE_COMMAND, null);
    String out = CapturedOutput.of(() -> {
      assertTrue(batch.checkConnection());
      assertTrue(batch.isValidBatchInstall());
      batch.execute();
    });
    assertEquals("1980", batch.getVersionString());
    assertEquals(StarCadBatchErrorCode.SUCCESS, batch.getBatchErrorCode());
    assertTrue(out.contains("CAD version 1953 is not installed"), out);
    // The space in the CAD home shows up escaped with ^ in the printed command.
    assertTrue(out.contains("/CAD^ Clients/STAR-NX/win64/bin/star-nx1926/startup/StarNXBatcher.exe"), out);
    assertTrue(out.contains("Document: " + dir + "/part.prt\nVersion: 1980\n"), out);
    // Null args leave the args key out of the printed command entirely.
    assertTrue(out.contains("Command: {command=GeometryUpdateCommand}"), out);
  }
}
