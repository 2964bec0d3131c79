// Stand-in for the host simulation application's class: a property map, nothing more.
package star.base.neo;

import java.util.LinkedHashMap;

public class NeoProperty extends LinkedHashMap<String, Object> {

  public int getInt(String key) {
    return ((Number) get(key)).intValue();
  }
}
