/*
 * Serializable bean for one fee record: the car and fee kind, dates, a money amount and fuel
 * figures, three places each given as text and coordinates, remarks, and sync and deletion
 * markers. It has no logic. Every field but root has a getter and a setter; root has only a
 * setter, so nothing in this class reads it back. Amounts and fuel figures are BigDecimal so sums
 * keep exact decimal digits, while price, the oil rate and all coordinates stay text. Because the
 * copy to and from FeeEntity matches fields by name, renaming a field here breaks that match.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A fee record as the screens use it. Field names follow FeeEntity, since the service copies one
 * into the other through Gson. addressDetail is the place's address text, used to count common
 * addresses; root marks the month header rows of a grouped list.
 */
public class Fee implements Serializable {

	/**
	 * Fixed, so a serialized Fee stays readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is a long, but carId and violationId are ints, so ids copied into those two must fit the
	 * int range.
	 */
	private long id;
	private int carId;
	private int feeType;
	private String feeName;
	/**
	 * Both dates are mutable java.util.Date objects handed out as they are, so changing a returned
	 * Date changes this record too.
	 */
	private Date feeDate;
	private Date validDate;
	/**
	 * feeMonth and monthName are separate text fields; nothing in this class keeps them in step
	 * with feeDate.
	 */
	private String feeMonth;
	private String monthName;
	/**
	 * Null until set. Compare amounts with compareTo rather than equals, since equals also checks
	 * scale: 2.0 and 2.00 are not equal, but compareTo returns 0.
	 */
	private BigDecimal feeSum;
	private BigDecimal mileage;
	private BigDecimal youliang;
	private String oilLabel;
	/**
	 * price is text even though feeSum is a BigDecimal, so arithmetic with it needs parsing first.
	 */
	private String price;
	private BigDecimal remainingOil;
	private String remainingOilRate;
	private int beforeOrNext;
	private BigDecimal distance;
	private BigDecimal fuel;
	/**
	 * address, addressDetail, longitude and latitude describe the chosen place; the coordinates
	 * are strings here, unlike Address's BigDecimal ones, so moving between the two needs
	 * conversion.
	 */
	private String address;
	private String addressDetail;
	private String longitude;
	private String latitude;
	/**
	 * A second text-and-coordinates triple, like the target one below; each of the three places is
	 * set independently.
	 */
	private String currentAddress;
	private String currentLongitude;
	private String currentLatitude;
	private String targetAddress;
	private String targetLongitude;
	private String targetLatitude;
	private String companyName;
	private String duty;
	private String point;
	private String remark;
	private String remark1;
	private String userToken;
	/**
	 * addDate is text and addDateTime is a Date; they are separate fields, and nothing here
	 * derives one from the other.
	 */
	private String addDate;
	private Date addDateTime;
	private int violationId;
	/**
	 * syncFlag and del are ints that start at 0 on a new Fee until set.
	 */
	private int syncFlag;
	private int del;
	/**
	 * Starts false, so only rows marked with setRoot(true) are treated as headers.
	 */
	private boolean root;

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

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public Date getValidDate() {
		return validDate;
	}

	public void setValidDate(Date validDate) {
		this.validDate = validDate;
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

	public BigDecimal getMileage() {
		return mileage;
	}

	public void setMileage(BigDecimal mileage) {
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

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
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

	public void setRoot(boolean root) {
		this.root = root;
	}
}
