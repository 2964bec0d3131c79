import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.starcadbatch.common.BatchRunner;
import star.starcadbatch.common.CadVersions.Version;

/**
 * The host application's part: it makes a simulation whose server runs on localhost and port
 * 47827, a BatchRunner on it, and calls the runner as its arguments say:
 *   CAD VERSION DOCUMENT COMMAND   a command on a CAD client ("" as VERSION: direct CAD import)
 *   NAME DOCUMENT                  build and run DOCUMENT with the CAD version NAME, e.g. NX2206
 *   --proxy HOST                   spawn a proxy server on HOST and print its port
 */
public class HostExample {

  public static void main(String[] args) {
    // The server is assumed to run on this machine at port 47827; nothing here reads another
    // address.
    Simulation sim = new Simulation("localhost", 47827);
    BatchRunner runner = new BatchRunner(sim);
    try {
      if (args.length == 4) {
        // The runner takes the document and command before the CAD name and version, so the four
        // arguments are passed in a different order. The empty property map sends the command with
        // no arguments.
        runner.cadClientCommandInvoke(sim, args[2], args[3], new NeoProperty(), 0, args[0], args[1]);
      } else if (args.length == 2 && args[0].equals("--proxy")) {
        System.out.println("Proxy server port: " + runner.spawnProxyServer(sim, args[1]));
      } else if (args.length == 2) {
        // A NAME that matches no Version constant makes valueOf throw IllegalArgumentException,
        // which only NeoException's handler below does not catch.
        runner.startBatch(Version.valueOf(args[0]), args[1]);
      } else {
        System.err.println("Usage: HostExample CAD VERSION DOCUMENT COMMAND | NAME DOCUMENT | --proxy HOST");
        System.exit(2);
      }
    } catch (NeoException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }
}
