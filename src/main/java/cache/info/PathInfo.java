/*
 * Holds a private String label, read through getLabel; no constructor or setter is declared.
 */
package cache.info;

public class PathInfo {
    private String label;

    public String getLabel() {
        return label;
    }
}
