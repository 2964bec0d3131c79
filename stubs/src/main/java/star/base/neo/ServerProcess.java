// Stand-in for the host simulation application's class: the running server's command line is read
// from the system property star.commandLine (the executable, then "-option value" pairs).
package star.base.neo;

import star.common.StarCommandParser;

public class ServerProcess {

  public static StarCommandParser getCommandParser() {
    String line = System.getProperty("star.commandLine", "").trim();
    if (line.isEmpty()) {
      return new StarCommandParser(null);
    }
    String[] tokens = line.split("\\s+");
    StarCommandParser parser = new StarCommandParser(tokens[0]);
    for (int i = 1; i < tokens.length; i++) {
      boolean hasValue = i + 1 < tokens.length && !tokens[i + 1].startsWith("-");
      parser.addOptionAndValue(tokens[i], hasValue ? tokens[++i] : null);
    }
    return parser;
  }
}
