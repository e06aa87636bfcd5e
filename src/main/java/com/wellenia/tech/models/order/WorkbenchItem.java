/*
 * Plain model of a workbench tile. setState and setCount return the item itself so they can be
 * chained. Both the constructor and setIcon build the icon URI as "id:" plus the number, so id 5
 * gives "id:5".
 */
package com.wellenia.tech.models.order;

/**
 * Workbench tile whose icon URI is the text "id:" plus a resource id. Count and state start at 0.
 */
public class WorkbenchItem {
    private String name;
    private String iconUri;
    private int count;
    private int state;
    private int type;
    private int extra;

    public WorkbenchItem(int id, String name, int type) {
        this.count = 0;
        this.state = 0;
        // extra is set to 0 here and nowhere else. type is then replaced by the argument.
        this.type = this.extra = 0;
        this.iconUri = "id:" + id;
        this.name = name;
        this.type = type;
    }

    public WorkbenchItem setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Returns this so that calls chain, for example new WorkbenchItem(5, name,
     * 1).setCount(3).setState(1).
     */
    public WorkbenchItem setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Uses the same "id:" format as the constructor, so icon URIs built either way can be compared.
     */
    public void setIcon(int id) {
        this.iconUri = "id:" + id;
    }

    public String getName() {
        return this.name;
    }

    public String getIconUri() {
        return this.iconUri;
    }

    public int getCount() {
        return count;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }
}
