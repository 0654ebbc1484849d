package cn.valritor.android.models;

import java.io.Serializable;
import java.util.List;

/**
 * Today's driving restriction: the restricted tail numbers and whether the car is restricted.
 */
public class HomeDrive implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Integer> numbers;
	private boolean limit;

	public List<Integer> getNumbers() {
		return numbers;
	}

	public boolean isLimit() {
		return limit;
	}
}
