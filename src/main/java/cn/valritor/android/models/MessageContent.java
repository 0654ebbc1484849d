/*
 * Holds one page of Message results from a paged listing: the items in list, whether a later page
 * exists, that page's number and the overall total. Fields are plain values with no checks, so a
 * missing list stays null.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.util.List;

public class MessageContent implements Serializable {

    private boolean has_next;// false,
    private List<Message> list;
    private int next_page;// 0,
    private long total_count;// 0

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public List<Message> getList() {
        return list;
    }

    public void setList(List<Message> list) {
        this.list = list;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

}
