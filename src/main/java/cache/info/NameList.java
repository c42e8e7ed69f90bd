package cache.info;

import java.util.List;

/**
 * names has no setter, so it reads null unless assigned elsewhere.
 */
public class NameList {
    private List<String> names;

    public List<String> getNames() {
        return names;
    }
}
