/*
 * Maps one row of car_infos for ORMLite: each annotated field is one column, and ORMLite reads and
 * writes it directly by reflection. The car is described by its brand, series and model names and
 * ids, its dates are kept as text, its states as int flags, and its registration details as three
 * families of engine, frame and regist fields. The class computes nothing; each value holds what
 * the last setter or query put there.
 */
package cn.valritor.android.domain.models;

import cn.valritor.android.domain.api.IEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A car in car_infos. Field names are those of models.Car, which the service copies through Gson.
 * The id may be given on insert, so a restored car keeps the id its fees point at.
 */
@DatabaseTable(tableName = "car_infos")
public class CarEntity implements IEntity {

	/**
	 * With allowGeneratedIdInsert, an id of 0 gets a new value from the database on create, while
	 * a nonzero id is inserted as set. Two cars created with the same nonzero id collide on the
	 * key.
	 */
	@DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	/**
	 * carId is an int column separate from the key id; nothing in this class relates the two.
	 */
	@DatabaseField(columnName = "car_id")
	private int carId;
	@DatabaseField(columnName = "car_name")
	private String carName;
	@DatabaseField(columnName = "car_license")
	private String carLicense;
	@DatabaseField(columnName = "model_name")
	private String modelName;
	@DatabaseField(columnName = "root_model_name")
	private String rootModelName;
	@DatabaseField(columnName = "brand_name")
	private String brandName;
	@DatabaseField(columnName = "root_series_name")
	private String rootSeriesName;
	@DatabaseField(columnName = "series_name")
	private String seriesName;
	@DatabaseField(columnName = "series_image")
	private String seriesImage;
	/**
	 * buyTime, inspectionTime and limitationDate are plain text, stored as given with no parsing
	 * or check here.
	 */
	@DatabaseField(columnName = "buy_time")
	private String buyTime;
	@DatabaseField(columnName = "remark")
	private String remark;
	@DatabaseField(columnName = "user_token")
	private String userToken;
	/**
	 * syncFlag, defaultFlag, deleteFlag and limitationFlag are plain ints. This class gives no
	 * meaning to their values and keeps none of them consistent with another.
	 */
	@DatabaseField(columnName = "sync_flag")
	private int syncFlag;
	/**
	 * From here on some field and column names differ: defaultFlag is is_default, deleteFlag is
	 * is_delete and inspectionTime is check_date. Renaming a field changes the keys of Gson
	 * copies; renaming a column changes the table.
	 */
	@DatabaseField(columnName = "is_default")
	private int defaultFlag;
	@DatabaseField(columnName = "is_delete")
	private int deleteFlag;
	@DatabaseField(columnName = "car_logo_image_url")
	private String carLogoImageUrl;
	/**
	 * brandId, seriesId and modelId are strings, unlike the int carId, so they are compared as
	 * text.
	 */
	@DatabaseField(columnName = "brand_id")
	private String brandId;
	@DatabaseField(columnName = "series_id")
	private String seriesId;
	@DatabaseField(columnName = "model_id")
	private String modelId;
	/**
	 * fuelConsumption and oilBox are text, so any arithmetic on them needs parsing first.
	 */
	@DatabaseField(columnName = "fuel_consumption")
	private String fuelConsumption;
	@DatabaseField(columnName = "oil_box")
	private String oilBox;
	@DatabaseField(columnName = "check_date")
	private String inspectionTime;
	@DatabaseField(columnName = "limitation_flag")
	private int limitationFlag;
	@DatabaseField(columnName = "limitation_date")
	private String limitationDate;
	/**
	 * Each of engine, frame and regist has three columns: the base name, _no and _number. They are
	 * independent strings, and setting one leaves the other two as they were.
	 */
	@DatabaseField(columnName = "engine")
	private String engine;
	@DatabaseField(columnName = "engine_no")
	private String engineNo;
	@DatabaseField(columnName = "frame")
	private String frame;
	@DatabaseField(columnName = "frame_no")
	private String frameNo;
	@DatabaseField(columnName = "regist")
	private String regist;
	@DatabaseField(columnName = "regist_no")
	private String registNo;
	@DatabaseField(columnName = "engine_number")
	private String engineNumber;
	@DatabaseField(columnName = "frame_number")
	private String frameNumber;
	@DatabaseField(columnName = "regist_number")
	private String registNumber;

	/**
	 * ORMLite calls this no-argument constructor to build a car for each row a query returns;
	 * every field starts at its Java default, 0 or null, until filled.
	 */
	public CarEntity() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getRootModelName() {
		return rootModelName;
	}

	public void setRootModelName(String rootModelName) {
		this.rootModelName = rootModelName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getRootSeriesName() {
		return rootSeriesName;
	}

	public void setRootSeriesName(String rootSeriesName) {
		this.rootSeriesName = rootSeriesName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesImage() {
		return seriesImage;
	}

	public void setSeriesImage(String seriesImage) {
		this.seriesImage = seriesImage;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCarLogoImageUrl() {
		return carLogoImageUrl;
	}

	public void setCarLogoImageUrl(String carLogoImageUrl) {
		this.carLogoImageUrl = carLogoImageUrl;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(String fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	public String getOilBox() {
		return oilBox;
	}

	public void setOilBox(String oilBox) {
		this.oilBox = oilBox;
	}

	public String getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(String inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	public int getLimitationFlag() {
		return limitationFlag;
	}

	public void setLimitationFlag(int limitationFlag) {
		this.limitationFlag = limitationFlag;
	}

	public String getLimitationDate() {
		return limitationDate;
	}

	public void setLimitationDate(String limitationDate) {
		this.limitationDate = limitationDate;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getFrameNo() {
		return frameNo;
	}

	public void setFrameNo(String frameNo) {
		this.frameNo = frameNo;
	}

	public String getRegist() {
		return regist;
	}

	public void setRegist(String regist) {
		this.regist = regist;
	}

	public String getRegistNo() {
		return registNo;
	}

	public void setRegistNo(String registNo) {
		this.registNo = registNo;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getFrameNumber() {
		return frameNumber;
	}

	public void setFrameNumber(String frameNumber) {
		this.frameNumber = frameNumber;
	}

	public String getRegistNumber() {
		return registNumber;
	}

	public void setRegistNumber(String registNumber) {
		this.registNumber = registNumber;
	}

	/**
	 * Another name for inspectionTime (column check_date), as on Car.
	 */
	public String getCheckDate() {
		return inspectionTime;
	}
}
