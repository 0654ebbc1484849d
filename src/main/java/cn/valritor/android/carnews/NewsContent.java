/*
 * One page of the news list: has_next tells whether another page exists and next_page which page
 * number to request then. Being Serializable, the page can be written whole together with its News
 * items.
 */
package cn.valritor.android.carnews;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news with the paging state.
 */
public class NewsContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean has_next;
	private int next_page;
	private List<News> list;

	public boolean isHas_next() {
		return has_next;
	}

	public void setHas_next(boolean has_next) {
		this.has_next = has_next;
	}

	public int getNext_page() {
		return next_page;
	}

	public void setNext_page(int next_page) {
		this.next_page = next_page;
	}

	public List<News> getList() {
		return list;
	}

	public void setList(List<News> list) {
		this.list = list;
	}
}
