/*
 * Checks what each CAD module built by CadVersions reports: its batch executable path, its
 * executable version and its equivalent app type. Local paths start from the CAD client home that
 * CadClientInfo reads from the star.cadClientHome property. Remote paths come from remote(), which
 * sets a CAD host and home. The property is set before each test and cleared after it, so every
 * expected local path starts with HOME and no test leaks it to another.
 */
package star.starcadbatch;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;
import star.starcadbatch.common.CadVersions.Version;
import star.starcadbatch.starnx.StarNxBatch;
import star.starcadbatch.starworks.StarWorksBatch;

class ModulesTest {
  /**
   * Prefix of every expected local path, since the property read back as the CAD client home holds
   * this value.
   */
  private static final String HOME = "/opt/cad";

  @BeforeEach
  void setCadClientHome() {
    System.setProperty("star.cadClientHome", HOME);
  }

  @AfterEach
  void clearCadClientHome() {
    System.clearProperty("star.cadClientHome");
  }

  private static BatchMode batch(Version version) {
    return CadVersions.getSingleton().constructBatchMode(version);
  }

  /**
   * Setting a CAD host and a CAD home switches the module to the remote layout: the expected paths
   * start with C:/CAD, use win64 and end in .exe.
   */
  private static BatchMode remote(Version version) {
    BatchMode batch = batch(version);
    batch.setCadHost("cadhost");
    batch.setCadHome("C:/CAD");
    return batch;
  }

  @Test
  void catiaRunsOnlyOnWindows() {
    assertEquals("C:/CAD/STAR-CAT5/win64/bin/B29/win_b64/code/bin/StarCatiaBatch.exe",
                 remote(Version.R29).getBatchExecutable());
    // Locally the arch is linux-x86_64, which the R29 module has no tools folder for, so
    // getBatchExecutable throws instead of returning a path.
    RuntimeException e = assertThrows(RuntimeException.class, () -> batch(Version.R29).getBatchExecutable());
    assertEquals("Unknown arch: linux-x86_64. Cannot find CATIA tools bin", e.getMessage());
  }

  @Test
  void nxUsesItsExecutableVersion() {
    // NX1899 runs the 1899 executable locally, while the remote path expects star-nx1872, so the
    // build used depends on local or remote; NX2206 maps to 1926 and NX120 to 12.
    StarNxBatch local = (StarNxBatch) batch(Version.NX1899);
    assertEquals("1899", local.getExecutableVersion());
    assertEquals(HOME + "/STAR-NX/linux-x86_64/bin/star-nx1899/startup/StarNXBatcher", local.getBatchExecutable());
    StarNxBatch remote = (StarNxBatch) remote(Version.NX1899);
    assertEquals("C:/CAD/STAR-NX/win64/bin/star-nx1872/startup/StarNXBatcher.exe", remote.getBatchExecutable());
    assertEquals("1926", ((StarNxBatch) batch(Version.NX2206)).getExecutableVersion());
    assertEquals("12", ((StarNxBatch) batch(Version.NX120)).getExecutableVersion());
  }

  @Test
  void nxVersionsHaveSc3dEquivalents() {
    assertArrayEquals(new String[]{"SC3D", "2019.1"}, batch(Version.NX1847).getEquivalentAppTypeAndVersion());
    assertArrayEquals(new String[]{"SC3D", "2206"}, batch(Version.NX2206).getEquivalentAppTypeAndVersion());
    // A module with no equivalent gives an empty array, not null.
    assertEquals(0, batch(Version.Creo4).getEquivalentAppTypeAndVersion().length);
  }

  @Test
  void creoBuildSuffixFollowsTheVersion() {
    // Creo6 expects the Creo4 folder and the suffix 4, while Creo7 gets its own, so several
    // versions share one build.
    assertEquals(HOME + "/STAR-Creo/linux-x86_64/STAR-Creo4/bin/StarCreoBatch4.exe",
                 batch(Version.Creo6).getBatchExecutable());
    assertEquals(HOME + "/STAR-Creo/linux-x86_64/STAR-Creo7/bin/StarCreoBatch7.exe",
                 batch(Version.Creo7).getBatchExecutable());
  }

  @Test
  void inventorAndWorksExecutables() {
    assertEquals(HOME + "/STAR-Inventor/linux-x86_64/bin/StarInventorBatch.exe",
                 batch(Version.IV2022).getBatchExecutable());
    // Built directly, not through CadVersions; getAllSupportVersions joins the product's versions
    // with single spaces, and getNextVersion steps one entry up that list.
    StarWorksBatch works = new StarWorksBatch(Version.SW2020);
    assertEquals(HOME + "/STAR-Works/linux-x86_64/bin/StarWorksBatch.exe", works.getBatchExecutable());
    assertEquals("2019 2020 2021 2022", works.getAllSupportVersions());
    assertEquals(Version.SW2021, works.getNextVersion());
  }

  @Test
  void worksMainFindsNoInstallOnLinux() throws Exception {
    // main prints its progress before it throws, so the output is captured around the assertThrows
    // and checked afterwards.
    String out = CapturedOutput.of(() ->
        assertThrows(RuntimeException.class, () -> StarWorksBatch.main(new String[]{"part.sldprt"})));
    assertTrue(out.contains("The file to test is: part.sldprt"), out);
    // The trailing newline shows the install line holds only the STAR-Works folder, not a longer
    // path.
    assertTrue(out.contains("STAR-WORKS installation: " + HOME + "/STAR-Works\n"), out);
    assertTrue(out.contains("STAR-WORKS exe: " + HOME + "/STAR-Works/linux-x86_64/bin/StarWorksBatch.exe"), out);
    assertTrue(out.contains("Error: Invalid CAD Install"), out);
    // The install check fails on this host, so main never reports a valid install.
    assertFalse(out.contains("Found valid CAD install"), out);
  }
}
