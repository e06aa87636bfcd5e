/*
 * Pairs one list of OrderSummary items, stored as the same reference the caller passes, with a
 * total row count given separately.
 */
package com.wellenia.tech.models.info;

import java.util.List;

public class MessagePage {

    private int total = 0;

    private List<OrderSummary> items;

    public MessagePage(List<OrderSummary> messages, int rowCount) {
        this.items = messages;
        this.total = rowCount;
    }

    public List<OrderSummary> getItems() {
        return this.items;
    }

    public int getTotal() {
        return total;
    }

}
