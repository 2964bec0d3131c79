/*
 * Checks the Base64Utils round trip and Utils.getNameMinusExtension.
 */
package star.starcadbatch.common.tools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import star.starcadbatch.common.filesystem.Utils;

class ToolsTest {

  @Test
  void base64RoundTrip() throws Exception {
    // Backslashes, accented letters and spaces must survive the round trip, and the encoded form
    // holds no space.
    String value = "C:\\Pièces détachées\\Größe part.prt";
    String encoded = Base64Utils.encodeBase64(value);
    assertFalse(encoded.contains(" "));
    assertEquals(value, Base64Utils.decodeBase64(encoded));
  }

  @Test
  void nameMinusExtension() {
    // Only the given extension is cut, at the end, so engine.v2 keeps its inner dot; a name
    // without the extension comes back unchanged.
    assertEquals("engine.v2", Utils.getNameMinusExtension("engine.v2.prt", ".prt"));
    assertEquals("engine", Utils.getNameMinusExtension("engine", ".prt"));
  }
}
