/*
 * Immutable holder for a page number; toString renders it as, for example, "Page: 3".
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable.model;

public class PageNumber {

    private int page;

    public int getPage() {
        return page;
    }

    public PageNumber(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Page: ").append(page);
        return sb.toString();
    }
}
