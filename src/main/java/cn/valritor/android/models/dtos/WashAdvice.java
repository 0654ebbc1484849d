package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * Car wash advice for a day, e.g. "适宜".
 */
public class WashAdvice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String advice;

	public String getAdvice() {
		return advice;
	}
}
