/*
 * Runs real shell commands through RuntimeCommand to check output capture, environment passing,
 * the batch file written in test mode, exit codes mapped to error codes, the wait-time limit and
 * the printed command text.
 */
package star.starcadbatch.common.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import star.starcadbatch.common.StarCadBatchErrorCode;

class RuntimeCommandTest {

  @Test
  void capturesStdoutAndWritesTheBatchFileInTestMode() throws Exception {
    // Test mode writes the batch file under java.io.tmpdir; deleting it first makes the test read
    // this run's file, not an old one.
    File batchFile = new File(System.getProperty("java.io.tmpdir"), "starcadbatch.bat");
    batchFile.delete();
    RuntimeCommand cmd = new RuntimeCommand();
    cmd.setCmd("sh", "-c", "sleep 0.2; echo \"$CAD_TEST_VALUE\"");
    cmd.setEnvironment("CAD_TEST_VALUE", "from the environment");
    // Test mode is on only around execute and is cleared even if execute throws, so the other
    // tests run outside it.
    System.setProperty("star.startest", "true");
    try {
      cmd.execute();
    } finally {
      System.clearProperty("star.startest");
    }
    assertFalse(cmd.isError(), cmd.getErrorMessage());
    assertEquals("from the environment\n", cmd.getStdout());
    String batch = Files.readString(batchFile.toPath());
    assertTrue(batch.contains("set CAD_TEST_VALUE=from the environment\n"), batch);
    // In the batch file every argument is followed by a comma and a space, the last one included.
    assertTrue(batch.endsWith("sh, -c, sleep 0.2; echo \"$CAD_TEST_VALUE\", \n"), batch);
  }

  @Test
  void exitCodeIsTheErrorCodesNumber() {
    RuntimeCommand cmd = new RuntimeCommand();
    // Exit code 32 is looked up as an error code number, and the stderr text leads the error
    // message.
    cmd.setCmd("sh", "-c", "sleep 0.2; echo 'no CAD server' >&2; exit 32");
    cmd.execute();
    assertTrue(cmd.isError());
    assertEquals(StarCadBatchErrorCode.FAILED_TO_LAUNCH_CAD_SERVER, cmd.getBatchErrorCode());
    assertTrue(cmd.getErrorMessage().startsWith("no CAD server\n"), cmd.getErrorMessage());
    assertTrue(cmd.getErrorMessage().contains("failed with error code FAILED_TO_LAUNCH_CAD_SERVER"));
  }

  @Test
  void waitTimeExpires() {
    RuntimeCommand cmd = new RuntimeCommand();
    cmd.setCmd("sleep", "3");
    // One second against a three-second sleep, so execute gives up and reports the limit in
    // milliseconds.
    cmd.setWaitTime(1000);
    cmd.execute();
    assertEquals("Runtime expired : 1000ms", cmd.getErrorMessage());
  }

  @Test
  void commandStringDecodesTheEncodedArguments() throws Exception {
    RuntimeCommand cmd = new RuntimeCommand();
    cmd.setCmd("StarNXBatcher", "--encoded");
    // Encoded arguments are decoded for the printed command, joined by single spaces and ended
    // with a space, after the comma-separated plain ones.
    cmd.appendCmd(Base64Utils.encodeBase64("--doc"), Base64Utils.encodeBase64("my part.prt"));
    assertEquals("StarNXBatcher, --encoded, --doc my part.prt ", cmd.getCommandString());
    // With no command set, execute throws.
    assertThrows(RuntimeException.class, () -> new RuntimeCommand().execute());
  }

  @Test
  void mainRunsTheJdkAtItsPath() {
    // Both properties main may leave set are cleared afterwards, whatever the outcome.
    try {
      RuntimeException e = assertThrows(RuntimeException.class, () -> RuntimeCommand.main(new String[0]));
      assertTrue(e.getMessage().contains("jdk1.6.0_31/bin/java"), e.getMessage());
    } finally {
      System.clearProperty("star.startest");
      System.clearProperty("star.home");
    }
  }
}
