package cache.info;

import java.util.List;

/**
 * The names of the checked rows of the main list.
 */
public class NameList {
    private List<String> names;

    public NameList(List<String> names) {
        this.names = names;
    }

    public List<String> getNames() {
        return names;
    }
}
