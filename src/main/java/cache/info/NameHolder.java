/*
 * Wraps one String name, fixed at construction and read back through getName.
 */
package cache.info;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
