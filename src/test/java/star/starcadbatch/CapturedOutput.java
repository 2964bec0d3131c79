package star.starcadbatch;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs an action and gives back what it printed on standard output. */
public final class CapturedOutput {

  public interface Action {
    void run() throws Exception;
  }

  public static String of(Action action) throws Exception {
    PrintStream original = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer at once.
    System.setOut(new PrintStream(bytes, true));
    try {
      action.run();
    } finally {
      // This restores System.out even when the action throws. In that case nothing is returned,
      // and the text already printed is lost.
      System.setOut(original);
    }
    return bytes.toString();
  }
}
