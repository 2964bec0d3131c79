/*
 * Checks the CadVersions lookups: a version's own label, the versions and minimum version for a
 * product name, and the BatchMode class each version builds.
 */
package star.starcadbatch.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import star.starcadbatch.common.CadVersions.Version;
import star.starcadbatch.starcat5.StarCat5Batch;
import star.starcadbatch.starinventor.StarInventorBatch;
import star.starcadbatch.starnx.StarNxBatch;
import star.starcadbatch.starproe.StarProeBatch;

class CadVersionsTest {
  private final CadVersions versions = CadVersions.getSingleton();

  @Test
  void versionStringsAreTheCadSystemsOwn() {
    // Each version maps to the CAD system's own label, e.g. R29 to B29 and NX120 to 12.0; Unknown
    // gives UnknownVersion.
    assertEquals("B29", versions.getVersionAsString(Version.R29));
    assertEquals("12.0", versions.getVersionAsString(Version.NX120));
    assertEquals("2021", versions.getVersionAsString(Version.SW2021));
    assertEquals("UnknownVersion", versions.getVersionAsString(Version.Unknown));
  }

  @Test
  void productNamesSelectTheirVersions() {
    // Creo and PTC name the same list. getCadVersions matches case sensitively, so nx yields only
    // Unknown, while isCadClient accepts nx but rejects Creo, so it checks a different set of
    // names.
    assertArrayEquals(versions.getStarProe(), versions.getCadVersions("Creo"));
    assertArrayEquals(versions.getStarProe(), versions.getCadVersions("PTC"));
    assertArrayEquals(new Version[]{Version.Unknown}, versions.getCadVersions("nx"));
    assertEquals(Version.NX120, versions.getMinCadVersion("NX"));
    assertEquals(Version.Unknown, versions.getMinCadVersion("SolidEdge"));
    assertTrue(versions.isCadClient("nx"));
    assertFalse(versions.isCadClient("Creo"));
  }

  @Test
  void constructBatchModeMakesEachProductsModule() {
    assertInstanceOf(StarCat5Batch.class, versions.constructBatchMode(Version.R30));
    assertInstanceOf(StarInventorBatch.class, versions.constructBatchMode(Version.IV2020));
    assertInstanceOf(StarNxBatch.class, versions.constructBatchMode(Version.NX1926));
    assertInstanceOf(StarProeBatch.class, versions.constructBatchMode(Version.Creo6));
    // Unknown builds no module and gives null, so callers must check the result.
    assertNull(versions.constructBatchMode(Version.Unknown));
    assertEquals("NX", versions.constructBatchMode(Version.NX1926).getCadPackage());
  }
}
