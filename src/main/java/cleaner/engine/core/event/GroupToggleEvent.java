/*
 * An immutable event that carries a group row's expanded state and its list position, both set
 * only through the constructor.
 */
package cleaner.engine.core.event;

/**
 * A tap on a junk group row: the group's expanded state when drawn, and its position.
 */
public class GroupToggleEvent {
    private boolean expanded;
    private int position;

    public GroupToggleEvent(boolean expanded, int position) {
        this.expanded = expanded;
        this.position = position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getPosition() {
        return position;
    }
}
