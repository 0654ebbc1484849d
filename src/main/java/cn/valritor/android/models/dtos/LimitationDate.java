/*
 * Wraps a single date string, stored and returned unparsed.
 */
package cn.valritor.android.models.dtos;

public class LimitationDate {

	private String limitationDate;

	public String getLimitationDate() {
		return limitationDate;
	}

	public void setLimitationDate(String limitationDate) {
		this.limitationDate = limitationDate;
	}

}
