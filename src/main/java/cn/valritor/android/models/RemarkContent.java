/*
 * Holds one page of Remark results: the items in list, whether another page follows, that page's
 * number and the overall total. Because Remark equality is by id, a caller merging pages can use
 * contains() on list to skip repeats.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.util.List;

public class RemarkContent implements Serializable {

    private boolean has_next;// false,
    private List<Remark> list;
    private int next_page;// 0,
    private long total_count;// 0

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public List<Remark> getList() {
        return list;
    }

    public void setList(List<Remark> list) {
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
