package com.wellenia.tech.models.order;

/**
 * Row keyed by the text "id:" plus a numeric id. Offset and limit start at 0.
 */
public class KeyedRow {
    private String name;
    private String key;
    private int offset;
    private int limit;
    private int level;
    private int extra;

    public KeyedRow(int id, String name, int level) {
        this.offset = 0;
        this.limit = 0;
        // extra is set to 0 here and nowhere else. level is then replaced by the argument.
        this.level = this.extra = 0;
        this.key = "id:" + id;
        this.name = name;
        this.level = level;
    }

    public KeyedRow setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public KeyedRow setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Uses the same "id:" format as the constructor, so keys built either way can be compared.
     */
    public void setKey(int id) {
        this.key = "id:" + id;
    }

    public String getName() {
        return this.name;
    }

    public String getKey() {
        return this.key;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getLevel() {
        return level;
    }
}
