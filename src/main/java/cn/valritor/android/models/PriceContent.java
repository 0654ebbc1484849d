/*
 * Page bean: the three paging fields have getters only, while the result list can also be replaced
 * through its setter.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.Price;

import java.util.List;

/**
 * One page of owner reviews.
 */
public class PriceContent {

	private boolean firstPage;
	private boolean lastPage;
	/**
	 * Nothing here ties nextPage to lastPage, so check lastPage before asking for another page.
	 */
	private int nextPage;
	private List<Price> result;

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public int getNextPage() {
		return nextPage;
	}

	public List<Price> getResult() {
		return result;
	}

	public void setResult(List<Price> result) {
		this.result = result;
	}
}
