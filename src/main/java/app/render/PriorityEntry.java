package app.render;

/**
 * Row data for the level pager. ItemBadge shows value and PriorityLabel shows priority.
 */
public final class PriorityEntry {
    public String name;
    public int priority;
    public int value;
}
