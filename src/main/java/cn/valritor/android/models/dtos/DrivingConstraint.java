package cn.valritor.android.models.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * The driving restriction of one day: haveData 1 when known, the two restricted tail numbers, and
 * desc "限行" when the car is restricted.
 */
public class DrivingConstraint implements Serializable {

	private static final long serialVersionUID = 1L;

	private int haveData;
	private List<String> number;
	private String desc;

	public int getHaveData() {
		return haveData;
	}

	public List<String> getNumber() {
		return number;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
