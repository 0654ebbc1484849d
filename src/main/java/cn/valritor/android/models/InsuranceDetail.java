package cn.valritor.android.models;

/**
 * One line of an insurance breakdown: the kind of cover and its fee.
 */
public class InsuranceDetail {

	private String insuranceName;
	private String insuranceFee;

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsuranceFee() {
		return insuranceFee;
	}

	public void setInsuranceFee(String insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	@Override
	public String toString() {
		return insuranceName + ":" + insuranceFee;
	}
}
