/*
 * Car bean whose fields are all strings under camelCase names, the counterpart of models.CarJson's
 * underscore names, so a car moves between the two field by field, e.g. license to carLicense and
 * oil_box to oilBox. carBrand, carModel and oilBox have setters only, so nothing in this class
 * reads them back.
 */
package cn.valritor.android.models.dtos;

/**
 * A car as it is sent to /fee/sync/car/.
 */
public class CarJson {

	/**
	 * id is text as well, so a numeric id is set in its string form, e.g. 12 as "12".
	 */
	private String id;
	private String modelId;
	private String carLicense;
	/**
	 * buyTime and inspectionTime stay text; no date format is enforced here.
	 */
	private String buyTime;
	private String carBrand;
	private String carModel;
	private String carName;
	/**
	 * del is a string here, while Fee keeps its del as an int, so converting between them means
	 * formatting or parsing it.
	 */
	private String del;
	private String engineNo;
	private String frameNo;
	private String registNo;
	private String remark;
	private String seriesImage;
	private String seriesName;
	/**
	 * userToken travels with each car as a plain field, and nothing here checks that it is set.
	 */
	private String userToken;
	private String inspectionTime;
	private String oilBox;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getFrameNo() {
		return frameNo;
	}

	public void setFrameNo(String frameNo) {
		this.frameNo = frameNo;
	}

	public String getRegistNo() {
		return registNo;
	}

	public void setRegistNo(String registNo) {
		this.registNo = registNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSeriesImage() {
		return seriesImage;
	}

	public void setSeriesImage(String seriesImage) {
		this.seriesImage = seriesImage;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(String inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	public void setOilBox(String oilBox) {
		this.oilBox = oilBox;
	}
}
