/*
 * Checks the numbered error codes, their message text, and the mapping between
 * StarCadBatchErrorCode and the deprecated StarCadBatchErrors.ErrorCode, as BatchMode and
 * BatchRunner keep it.
 */
package star.starcadbatch.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import star.common.Simulation;
import star.starcadbatch.common.CadVersions.Version;

class ErrorCodesTest {

  @Test
  void codesAreFoundByNumber() {
    // Lookup is by number; a number with no code, such as 14, gives null instead of throwing.
    assertEquals(StarCadBatchErrorCode.INVALID_DOC, StarCadBatchErrorCode.getEnum(3));
    assertEquals(StarCadBatchErrorCode.FAILED_TO_LAUNCH_CAD_SERVER, StarCadBatchErrorCode.getEnum(32));
    assertNull(StarCadBatchErrorCode.getEnum(14));
  }

  @Test
  void messagesAreLocalized() {
    assertEquals("INVALID_DOC: STAR CAD document is invalid.", StarCadBatchErrorCode.INVALID_DOC.getMessage());
    // The code's name leads both texts, and the ${...} placeholder comes back untouched.
    assertEquals("FAILED_TO_CONNECT_TO_CCMP_SERVER: Failed to connect ${Branding.STAR_CCM_PRODUCT_NAME} server.",
                 StarCadBatchErrorCode.FAILED_TO_CONNECT_TO_CCMP_SERVER.getPresentationName());
  }

  @Test
  @SuppressWarnings("deprecation")
  void deprecatedCodesMapBothWays() {
    BatchMode batch = CadVersions.getSingleton().constructBatchMode(Version.NX1926);
    // A fresh mode starts at UNKNOWN_FAILURE.
    assertEquals(StarCadBatchErrors.ErrorCode.UNKNOWN_FAILURE, batch.getErrorCode());
    batch.setErrorCode(StarCadBatchErrors.ErrorCode.FAILED_TO_CONNECT_TO_CCMP_SERVER);
    assertEquals(StarCadBatchErrorCode.FAILED_TO_CONNECT_TO_CCMP_SERVER, batch.getBatchErrorCode());
    batch.setBatchErrorCode(StarCadBatchErrorCode.FAILED_TO_SAVE_SIM);
    // A new code with no deprecated counterpart reads back through the old getter as
    // UNKNOWN_FAILURE, so that direction of the mapping cannot tell such codes apart.
    assertEquals(StarCadBatchErrors.ErrorCode.UNKNOWN_FAILURE, batch.getErrorCode());

    BatchRunner runner = new BatchRunner(new Simulation("localhost", 47827));
    // BatchRunner keeps a single code that reads the same through both getters.
    runner.setErrorCode(StarCadBatchErrors.ErrorCode.INVALID_INSTALL);
    assertEquals(StarCadBatchErrorCode.INVALID_INSTALL, runner.getBatchErrorCode());
    assertEquals(StarCadBatchErrors.ErrorCode.INVALID_INSTALL, runner.getErrorCode());
  }
}
