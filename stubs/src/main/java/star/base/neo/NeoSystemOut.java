// Stand-in for the host simulation application's class: its output window is standard output.
package star.base.neo;

public class NeoSystemOut {

  public static void println(String text) {
    System.out.println(text);
  }

  public static void println(String text, String value) {
    System.out.println(text + value);
  }
}
