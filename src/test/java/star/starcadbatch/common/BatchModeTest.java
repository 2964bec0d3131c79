/*
 * Checks the version stepping, command text and CAD file resolution that BatchMode offers, on
 * modules built by CadVersions.
 */
package star.starcadbatch.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.NeoProperty;
import star.starcadbatch.common.CadVersions.Version;

class BatchModeTest {

  private static BatchMode batch(Version version) {
    return CadVersions.getSingleton().constructBatchMode(version);
  }

  @Test
  void versionsStepWithinTheProductsList() {
    // Versions step along the product's own list in order, and past either end the answer is
    // Version.Unknown: NX2206 has no next version and NX120 no previous one.
    assertEquals(Version.NX1872, batch(Version.NX1847).getNextVersion());
    assertEquals(Version.NX120, batch(Version.NX1847).getPreviousVersion());
    assertEquals(Version.Unknown, batch(Version.NX2206).getNextVersion());
    assertEquals(Version.Unknown, batch(Version.NX120).getPreviousVersion());
  }

  @Test
  void directCadImportWalksDown() {
    BatchMode batch = batch(Version.IV2021);
    // By default the next version to check goes up; once the mode is a direct CAD import it goes
    // down, so IV2021 gives IV2022 and then IV2020.
    assertEquals(Version.IV2022, batch.getNextCheckVersion());
    batch.setIsDirectCadImport(true);
    assertEquals(Version.IV2020, batch.getNextCheckVersion());
  }

  @Test
  void supportedVersionsAndCommandAreText() {
    assertEquals("Creo4 Creo5 Creo6 Creo7 Creo8", batch(Version.Creo5).getAllSupportVersions());
    BatchMode batch = batch(Version.R31);
    assertFalse(batch.hasCommand());
    // With no command set, the text still names the command key with null as its value; args
    // appear only once they are set.
    assertEquals("{command=null}", batch.getCommandAsString());
    NeoProperty args = new NeoProperty();
    args.put("Units", "mm");
    batch.setCommandToInvoke(CadVersions.GEOMETRY_UPDATE_COMMAND, args);
    assertTrue(batch.hasCommand());
    assertEquals("{command=GeometryUpdateCommand, args={Units=mm}}", batch.getCommandAsString());
  }

  @Test
  void cadFileIsFoundInThePartsFolder(@TempDir Path session) throws Exception {
    BatchMode batch = batch(Version.NX1926);
    batch.setDoc(new File("model.prt"));
    // Without a parts folder the document resolves against the working directory, as a canonical
    // path. A relative parts folder is taken against the session folder, and a remote server gets
    // the relative path unresolved. The temporary folder is compared through toRealPath to match
    // the canonical form.
    assertEquals(new File("model.prt").getCanonicalPath(), batch.getCadFile());
    batch.setCadPartsDir(session.toString());
    assertEquals(session.toRealPath().resolve("model.prt").toString(), batch.getCadFile());
    batch.setSessionDir(session.toString());
    batch.setCadPartsDir("parts");
    assertEquals(session.toRealPath().resolve("parts/model.prt").toString(), batch.getCadFile());
    batch.setIsRemoteServer(true);
    assertEquals("parts/model.prt", batch.getCadFile());
  }
}
