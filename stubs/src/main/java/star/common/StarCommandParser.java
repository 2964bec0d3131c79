// Stand-in for the host simulation application's class: a server command line, the executable
// then its options and their values.
package star.common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

public class StarCommandParser {
  private final String executable;
  private final Map<String, String> options = new LinkedHashMap<>();

  public StarCommandParser(String executable) {
    this.executable = executable;
  }

  public String getExecutable() {
    return executable;
  }

  public boolean hasOption(String tag) {
    return options.containsKey(tag);
  }

  public String getArg(String tag) {
    return options.get(tag);
  }

  public void addOptionAndValue(String tag, String value) {
    options.put(tag, value);
  }

  public String getServerCommand() {
    StringBuilder command = new StringBuilder(executable);
    for (Map.Entry<String, String> option : options.entrySet()) {
      command.append(' ').append(option.getKey());
      if (option.getValue() != null) {
        command.append(' ').append(option.getValue());
      }
    }
    return command.toString();
  }

  /** True for localhost, a loopback address or this machine's own name. */
  public static boolean isLocalHost(String host) {
    try {
      return host.equalsIgnoreCase("localhost")
          || InetAddress.getByName(host).isLoopbackAddress()
          || host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
    } catch (UnknownHostException e) {
      return false;
    }
  }
}
