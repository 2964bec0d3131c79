/*
 * Drives BatchRunner the way the host does and reads back what each run prints. Each test lays out
 * a CAD client home in a temporary folder and points star.cadClientHome at it; the home's single
 * executable is a symbolic link to stubs/cad-batch. Install folders come from
 * star.appInstallDir.TYPE.VERSION properties, so the version a test registers there decides which
 * version a run can reach. Every property a test may set is listed in PROPERTIES and cleared after
 * each test, because system properties outlive a test.
 */
package star.starcadbatch.common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.starcadbatch.CapturedOutput;
import star.starcadbatch.common.CadVersions.Version;

/** The host's use of BatchRunner, on a CAD client home laid out with stubs/cad-batch. */
class BatchRunnerTest {
  /**
   * Each property any test here may set; one that is set but missing from this list leaks into
   * later tests.
   */
  private static final String[] PROPERTIES = {"star.cadClientHome", "star.appInstallDir.SC3D.2206",
      "star.appInstallDir.NX.1953", "star.appInstallDir.NX.2007", "star.commandLine", "star.serverCmd"};

  @TempDir
  Path dir;
  private Path doc;
  private final Simulation sim = new Simulation("localhost", 47827);
  private final BatchRunner runner = new BatchRunner(sim);

  @BeforeEach
  void layOutCadClientHome() throws Exception {
    // This is the only executable laid out, yet runs for 1953, 2007 and 2206 all print its output,
    // so each of those versions is expected to use this build.
    Path exe = dir.resolve("cad/STAR-NX/linux-x86_64/bin/star-nx1926/startup/StarNXBatcher");
    Files.createDirectories(exe.getParent());
    Files.createSymbolicLink(exe, Paths.get("stubs/cad-batch").toAbsolutePath());
    // Empty folder that a test registers as the install folder of the version it wants found.
    Files.createDirectories(dir.resolve("nx"));
    doc = Files.writeString(dir.resolve("part.prt"), "part");
    System.setProperty("star.cadClientHome", dir.resolve("cad").toString());
  }

  @AfterEach
  void clearProperties() {
    for (String property : PROPERTIES) {
      System.clearProperty(property);
    }
  }

  /**
   * Runs a geometry import on product NX at the given version, with empty args and the value 0,
   * and returns everything it printed.
   */
  private String invoke(String version, Path document) throws Exception {
    return CapturedOutput.of(() -> runner.cadClientCommandInvoke(sim, document.toString(),
        CadVersions.GEOMETRY_IMPORT_COMMAND, new NeoProperty(), 0, "NX", version));
  }

  @Test
  void versionIsChosenExactlyOrFallsBack() {
    // An exact match keeps the version, and 9.0 falls back to 12.0. An empty version picks Creo8,
    // the last entry of the product's list, and marks the mode as a direct CAD import.
    assertEquals("1953", runner.createBatchMode("NX", "1953").getVersionString());
    assertEquals("12.0", runner.createBatchMode("NX", "9.0").getVersionString());
    BatchMode direct = runner.createBatchMode("PTC", "");
    assertEquals("Creo8", direct.getVersionString());
    assertTrue(direct.getIsDirectCadImport());
  }

  @Test
  void commandRunsOnTheSc3dInstall() throws Exception {
    // NX2206 has the SC3D equivalent 2206, so the install is registered under SC3D rather than NX.
    System.setProperty("star.appInstallDir.SC3D.2206", dir.resolve("nx").toString());
    String out = invoke("2206", doc);
    // The document is printed as its real path, and the server line ends in the simulation's port.
    assertTrue(out.contains("Document: " + doc.toRealPath() + "\nVersion: 2206\nServer: "), out);
    assertTrue(out.contains(":47827\nCommand: {command=GeometryImportCommand, args={}}"), out);
  }

  @Test
  void missingDocumentFails() {
    System.setProperty("star.appInstallDir.SC3D.2206", dir.resolve("nx").toString());
    // The failure surfaces as a NeoException whose message holds both the reason and the error
    // code's name.
    NeoException e = assertThrows(NeoException.class, () -> invoke("2206", dir.resolve("missing.prt")));
    assertTrue(e.getMessage().contains("Cannot read the document"), e.getMessage());
    assertTrue(e.getMessage().contains("failed with error code INVALID_DOC"), e.getMessage());
  }

  @Test
  void directCadImportWalksDownToAnInstall() throws Exception {
    System.setProperty("star.appInstallDir.NX.1953", dir.resolve("nx").toString());
    // With no version given, the search walks down the NX list and stops at 1953, the only version
    // with a registered install folder in this test.
    assertTrue(invoke("", doc).contains("Version: 1953\n"));
  }

  @Test
  void startBatchBuildsAndRuns() throws Exception {
    System.setProperty("star.appInstallDir.NX.2007", dir.resolve("nx").toString());
    // startBatch sends the build-and-run command with empty args.
    String out = CapturedOutput.of(() -> runner.startBatch(Version.NX2007, doc.toString()));
    assertTrue(out.contains("Version: 2007\n"), out);
    assertTrue(out.contains("Command: {command=BuildAndRunCommand, args={}}"), out);
  }

  @Test
  void proxyServerCarriesTheServersOptions() throws Exception {
    // From this parsed server line, the printed ServerCommand keeps -arch, -env and -portrange
    // with their values, in order, and drops -server and -np 4.
    System.setProperty("star.commandLine",
        "/opt/star/bin/starccm+ -server -arch linux-x86_64 -np 4 -env gnu -portrange 47827-47927");
    int[] port = new int[1];
    String out = CapturedOutput.of(() -> port[0] = runner.spawnProxyServer(sim, "localhost"));
    assertTrue(port[0] > 0);
    assertTrue(out.contains(
        "ServerCommand=/opt/star/bin/starccm+ -arch linux-x86_64 -env gnu -portrange 47827-47927,"), out);

    // Without a command line, the server command comes from star.serverCmd and is passed on
    // unchanged, -server included.
    System.clearProperty("star.commandLine");
    System.setProperty("star.serverCmd", "/opt/star/bin/starccm+ -server");
    out = CapturedOutput.of(() -> runner.spawnProxyServer(sim, "localhost"));
    assertTrue(out.contains("ServerCommand=/opt/star/bin/starccm+ -server,"), out);
  }
}
