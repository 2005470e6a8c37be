// Stand-in for the library's named-entry registry (entries looked up by name).
package unnamed;

import java.util.HashMap;

public class Registry {
    public final Entries entries = new Entries();

    public static final class Entries {
        public final HashMap<String, Object> map = new HashMap<>();

        public Object lookup(String name) {
            return map.get(name);
        }
    }
}
