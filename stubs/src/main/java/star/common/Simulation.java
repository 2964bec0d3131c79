// Stand-in for the host simulation application's class: a simulation whose server runs on the
// given host and port. Only SpawnProxyServer is answered: it opens a server socket on a free
// loopback port, which stays open, and gives that port back.
package star.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;

public class Simulation {
  private final Server server;
  private final List<ServerSocket> proxyServers = new ArrayList<>();

  public Simulation(String host, int port) {
    server = new Server(host, port);
  }

  public Server getServer() {
    return server;
  }

  public boolean isRemote() {
    return !StarCommandParser.isLocalHost(server.getServerHost());
  }

  public String getSessionDir() {
    return System.getProperty("user.dir");
  }

  public void loadStarCad() {
  }

  /** The install folder of a CAD type and version: the property star.appInstallDir.TYPE.VERSION. */
  public String getAppInstallDir(String type, String version) {
    return System.getProperty("star.appInstallDir." + type + "." + version, "");
  }

  public NeoProperty execute(String command, NeoProperty args) {
    if (!command.equals("SpawnProxyServer")) {
      throw new NeoException("Unknown command " + command);
    }
    NeoSystemOut.println(command + " " + args);
    try {
      ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      proxyServers.add(socket);
      NeoProperty response = new NeoProperty();
      response.put("Port", socket.getLocalPort());
      return response;
    } catch (IOException e) {
      throw new NeoException("Error: Failed to spawn the proxy server\n" + e.getMessage());
    }
  }

  public static class Server {
    private final String host;
    private final int port;

    Server(String host, int port) {
      this.host = host;
      this.port = port;
    }

    public String getServerHost() {
      return host;
    }

    public int getServerPort() {
      return port;
    }
  }
}
