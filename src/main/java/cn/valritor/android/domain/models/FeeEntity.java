/*
 * Maps one row of fees for ORMLite, with every fee kind in one wide table; a fee fills only the
 * columns its caller sets, and the rest keep null or 0. Several values come as a text and Date
 * pair (feeDate/feeDateTime, validDate/validDateTime, addDate/addDateTime), and places come as
 * three sets of address with longitude and latitude. The class derives nothing, so whoever builds
 * a fee must fill both halves of each pair.
 */
package cn.valritor.android.domain.models;

import cn.valritor.android.domain.api.IEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A fee in fees. Field names are those of models.Fee, which the service copies through Gson; they
 * are also the JSON sent to /fee/sync/fee/. feeDate is the day as "yyyy年MM月dd日" and feeDateTime the
 * same day as a Date, which the queries compare.
 */
@DatabaseTable(tableName = "fees")
public class FeeEntity implements IEntity {

	/**
	 * On create, an id of 0 gets a new value from the database; a nonzero id is inserted as given,
	 * and a second fee with the same id collides on the key.
	 */
	@DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	/**
	 * The id of a car in car_infos, held as an int.
	 */
	@DatabaseField(columnName = "car_id")
	private int carId;
	/**
	 * feeType and feeName are stored as given; no fee type values are defined in this class.
	 */
	@DatabaseField(columnName = "fee_type")
	private int feeType;
	@DatabaseField(columnName = "fee_name")
	private String feeName;
	@DatabaseField(columnName = "fee_date")
	private String feeDate;
	/**
	 * Must name the same day as feeDate. Users read the text, but queries compare this Date, so a
	 * mismatch makes a fee show one day and be found under another.
	 */
	@DatabaseField(columnName = "fee_date_time")
	private Date feeDateTime;
	/**
	 * feeMonth and monthName are text set by the caller; nothing here derives them from feeDate,
	 * so they must be kept in step by hand.
	 */
	@DatabaseField(columnName = "fee_month")
	private String feeMonth;
	@DatabaseField(columnName = "month_name")
	private String monthName;
	/**
	 * BigDecimal amounts keep exact decimal digits, and ORMLite persists them as text by default.
	 */
	@DatabaseField(columnName = "fee_sum")
	private BigDecimal feeSum;
	/**
	 * A float keeps about seven significant digits, so a mileage entered as 123456.78 is held as
	 * 123456.78125.
	 */
	@DatabaseField(columnName = "mileage")
	private float mileage;
	@DatabaseField(columnName = "youliang")
	private BigDecimal youliang;
	@DatabaseField(columnName = "oil_label")
	private String oilLabel;
	/**
	 * price, and below it remainingOilRate, are text while the other fuel amounts are BigDecimal,
	 * so arithmetic with them needs parsing first.
	 */
	@DatabaseField(columnName = "price")
	private String price;
	@DatabaseField(columnName = "remaining_oil")
	private BigDecimal remainingOil;
	@DatabaseField(columnName = "remaining_oil_rate")
	private String remainingOilRate;
	/**
	 * The field is beforeOrNext but the column is is_before_or_after; the int's values are not
	 * defined here.
	 */
	@DatabaseField(columnName = "is_before_or_after")
	private int beforeOrNext;
	@DatabaseField(columnName = "distance")
	private BigDecimal distance;
	@DatabaseField(columnName = "fuel")
	private BigDecimal fuel;
	/**
	 * There are three place sets: address with longitude and latitude, then the current_ set and
	 * the target_ set. Coordinates are text here, unlike AddressEntity's BigDecimal ones.
	 */
	@DatabaseField(columnName = "address")
	private String address;
	@DatabaseField(columnName = "longitude")
	private String longitude;
	@DatabaseField(columnName = "latitude")
	private String latitude;
	@DatabaseField(columnName = "current_address")
	private String currentAddress;
	@DatabaseField(columnName = "current_longitude")
	private String currentLongitude;
	@DatabaseField(columnName = "current_latitude")
	private String currentLatitude;
	@DatabaseField(columnName = "target_address")
	private String targetAddress;
	@DatabaseField(columnName = "target_longitude")
	private String targetLongitude;
	@DatabaseField(columnName = "target_latitude")
	private String targetLatitude;
	@DatabaseField(columnName = "company_name")
	private String companyName;
	@DatabaseField(columnName = "duty")
	private String duty;
	@DatabaseField(columnName = "point")
	private String point;
	@DatabaseField(columnName = "remark")
	private String remark;
	@DatabaseField(columnName = "remark1")
	private String remark1;
	/**
	 * validDate and validDateTime are another text and Date pair; as with feeDate, both must name
	 * the same day.
	 */
	@DatabaseField(columnName = "valid_date")
	private String validDate;
	@DatabaseField(columnName = "valid_date_time")
	private Date validDateTime;
	@DatabaseField(columnName = "user_token")
	private String userToken;
	@DatabaseField(columnName = "add_date")
	private String addDate;
	/**
	 * addDateTime is the Date half of addDate, filled by the caller like the other pairs.
	 */
	@DatabaseField(columnName = "add_date_time")
	private Date addDateTime;
	@DatabaseField(columnName = "violation_id")
	private int violationId;
	@DatabaseField(columnName = "sync_flag")
	private int syncFlag;
	/**
	 * The field is del but the column is is_del; the int's values are not defined here.
	 */
	@DatabaseField(columnName = "is_del")
	private int del;

	/**
	 * ORMLite uses this no-argument constructor to build a fee for each row a query returns.
	 */
	public FeeEntity() {
	}

	/**
	 * Sets only the id and leaves every other field at null or 0, so the entity carries only a
	 * key.
	 */
	public FeeEntity(long id) {
		this.id = id;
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

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public String getFeeName() {
		return feeName;
	}

	public void setFeeName(String feeName) {
		this.feeName = feeName;
	}

	public String getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(String feeDate) {
		this.feeDate = feeDate;
	}

	public Date getFeeDateTime() {
		return feeDateTime;
	}

	public void setFeeDateTime(Date feeDateTime) {
		this.feeDateTime = feeDateTime;
	}

	public String getFeeMonth() {
		return feeMonth;
	}

	public void setFeeMonth(String feeMonth) {
		this.feeMonth = feeMonth;
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public BigDecimal getFeeSum() {
		return feeSum;
	}

	public void setFeeSum(BigDecimal feeSum) {
		this.feeSum = feeSum;
	}

	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public BigDecimal getYouliang() {
		return youliang;
	}

	public void setYouliang(BigDecimal youliang) {
		this.youliang = youliang;
	}

	public String getOilLabel() {
		return oilLabel;
	}

	public void setOilLabel(String oilLabel) {
		this.oilLabel = oilLabel;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public BigDecimal getRemainingOil() {
		return remainingOil;
	}

	public void setRemainingOil(BigDecimal remainingOil) {
		this.remainingOil = remainingOil;
	}

	public String getRemainingOilRate() {
		return remainingOilRate;
	}

	public void setRemainingOilRate(String remainingOilRate) {
		this.remainingOilRate = remainingOilRate;
	}

	public int getBeforeOrNext() {
		return beforeOrNext;
	}

	public void setBeforeOrNext(int beforeOrNext) {
		this.beforeOrNext = beforeOrNext;
	}

	public BigDecimal getDistance() {
		return distance;
	}

	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}

	public BigDecimal getFuel() {
		return fuel;
	}

	public void setFuel(BigDecimal fuel) {
		this.fuel = fuel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getCurrentLongitude() {
		return currentLongitude;
	}

	public void setCurrentLongitude(String currentLongitude) {
		this.currentLongitude = currentLongitude;
	}

	public String getCurrentLatitude() {
		return currentLatitude;
	}

	public void setCurrentLatitude(String currentLatitude) {
		this.currentLatitude = currentLatitude;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public String getTargetLongitude() {
		return targetLongitude;
	}

	public void setTargetLongitude(String targetLongitude) {
		this.targetLongitude = targetLongitude;
	}

	public String getTargetLatitude() {
		return targetLatitude;
	}

	public void setTargetLatitude(String targetLatitude) {
		this.targetLatitude = targetLatitude;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public Date getValidDateTime() {
		return validDateTime;
	}

	public void setValidDateTime(Date validDateTime) {
		this.validDateTime = validDateTime;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public Date getAddDateTime() {
		return addDateTime;
	}

	public void setAddDateTime(Date addDateTime) {
		this.addDateTime = addDateTime;
	}

	public int getViolationId() {
		return violationId;
	}

	public void setViolationId(int violationId) {
		this.violationId = violationId;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}
}
