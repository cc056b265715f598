/*
 * Holds a name and an integer priority, ordered by priority alone in ascending order; the name
 * plays no part, so equal priorities compare as 0.
 */
package com.brirebex.musicclient.lyric;

class PriorityItem implements Comparable {

    private final String name;
    private final int priority;

    public PriorityItem(String name) {
        this(name, 0);
    }

    public PriorityItem(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public int comparePriority(PriorityItem item) {
        return this.priority < item.priority ? -1 : (this.priority > item.priority ? 1 : 0);
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a PriorityItem fails the cast with a ClassCastException.
        return comparePriority((PriorityItem) other);
    }

}
