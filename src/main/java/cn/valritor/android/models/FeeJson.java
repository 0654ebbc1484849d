/*
 * Carries one fee record as strings and turns it into a Fee with toFee. toFee parses the numbers
 * and the date, and derives remaining fuel and its percentage from fuel_left and the car's tank
 * size. Snake_case fields map onto the Fee's setters: start_* become the current location and
 * end_* the target. toFee needs a car with an id, a numeric fee_type, and numeric or null number
 * fields. Bad values throw, except a bad date, which is printed and skipped.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FeeJson implements Serializable {
	private Long fid;
	private String fee_type;
	private String fee_name;
	private String fee_date;
	private String mileage;
	private String fuel_amount;
	private String fuel_label;
	private String fuel_left;
	private String point;
	private String fuel_price;
	private String fee_sum;
	private String start_address;
	private String start_longitude;
	private String start_latitude;
	private String end_latitude;
	private String end_longitude;
	private String address;
	private String longitude;
	private String latitude;
	private String end_address;
	private String remark;
	private String remark1;
	private String insurance_company;
	private String duty;

	public Fee toFee(Car car) {
		Fee fee = new Fee();
        fee.setId(fid);
        // The car and its id are dereferenced here, so a null car or id throws
        // NullPointerException before any later check on car.
        fee.setCarId(car.getId().intValue());
        // parseInt throws NumberFormatException for a null or non-integer fee_type, such as "3.0".
        fee.setFeeType(Integer.parseInt(fee_type));
        fee.setFeeName(fee_name);
        // The pattern expects year, month and day, each followed by the Chinese character 年, 月 or
        // 日. The formatter is built on each call.
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // A ParseException is printed and the fee date stays unset. Other exceptions from parse
        // are not caught here.
        try {
            fee.setFeeDate(dFormat.parse(fee_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 加油
        fee.setMileage(BigDecimal.valueOf(Double.parseDouble(mileage==null ?"0":mileage)));
        // A null numeric string is read as 0, but an empty or non-numeric one makes parseDouble
        // throw. The same holds for mileage above and fee_sum below.
        fee.setYouliang(BigDecimal.valueOf(Double.parseDouble(fuel_amount==null ? "0":fuel_amount)));
        fee.setOilLabel(fuel_label);
        // When fuel_left is null or empty, the Fee's remaining-oil fields are left untouched.
        if (fuel_left != null && !fuel_left.isEmpty()) {
            BigDecimal decimal = new BigDecimal(fuel_left);
            // Both start at 0, so any value a branch does not assign reaches the Fee as 0.
            BigDecimal remnant = new BigDecimal("0");
            BigDecimal remanetRate= new BigDecimal("0");

            //当大于1时是油量
            if(decimal.floatValue()>1  && car!=null && car.getOilBox()!=null) {
                 remnant = decimal;
                // The rate is rounded to whole percent by the scale-2 division. With a 60 tank, 30
                // gives 0.50, so 50.00. A value of 20 gives 0.33, so 33.00. An empty or zero tank
                // size leaves the rate at 0.
                String oilBox = String.valueOf(car.getOilBox());
                if (!oilBox.isEmpty() && new BigDecimal(oilBox).signum() != 0) {
                    BigDecimal remantTmp = decimal.divide(new BigDecimal(oilBox), 2, BigDecimal.ROUND_HALF_UP);
                    remanetRate =  remantTmp.multiply(new BigDecimal(100)) ;
                }
            }
            //当小于1时是百分比
            else if(decimal.floatValue()<=1  && car!=null && car.getOilBox()!=null) {
                remanetRate =  decimal.multiply(new BigDecimal(100)) ;
                 remnant=decimal.multiply(new BigDecimal(car.getOilBox()));
            }

            fee.setRemainingOil(remnant);
            // BigDecimal.toString keeps the scale, so the rate reads "50.00" or "25.00", or "0"
            // when no rate was computed.
            fee.setRemainingOilRate(remanetRate.toString());
		}
        // point and fuel_price are copied as strings without parsing.
        fee.setPoint(point);
        fee.setPrice(fuel_price);
        fee.setFeeSum(BigDecimal.valueOf(Double.parseDouble(fee_sum ==null ? "0":fee_sum)));

		// The start coordinates become the Fee's current location.
		fee.setCurrentAddress(start_address);
		fee.setCurrentLongitude(start_longitude);
		fee.setCurrentLatitude(start_latitude);

		// 地址
		fee.setAddress(address);
		fee.setLongitude(longitude);
		fee.setLatitude(latitude);

		// 目的
		fee.setTargetAddress(end_address);
		fee.setTargetLatitude(end_latitude);
		fee.setTargetLongitude(end_longitude);

		fee.setRemark(remark);
		fee.setRemark1(remark1);

		// 保险
		fee.setCompanyName(insurance_company);
		fee.setDuty(duty);

		return fee;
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

	public String getStart_longitude() {
		return start_longitude;
	}

	public void setStart_longitude(String start_longitude) {
		this.start_longitude = start_longitude;
	}

	public String getStart_latitude() {
		return start_latitude;
	}

	public void setStart_latitude(String start_latitude) {
		this.start_latitude = start_latitude;
	}

	public String getEnd_longitude() {
		return end_longitude;
	}

	public void setEnd_longitude(String end_longitude) {
		this.end_longitude = end_longitude;
	}

	public String getEnd_latitude() {
		return end_latitude;
	}

	public void setEnd_latitude(String end_latitude) {
		this.end_latitude = end_latitude;
	}

	public Long getFid() {
		return fid;
	}

	public void setFid(Long fid) {
		this.fid = fid;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getFee_name() {
		return fee_name;
	}

	public void setFee_name(String fee_name) {
		this.fee_name = fee_name;
	}

	public String getFee_date() {
		return fee_date;
	}

	public void setFee_date(String fee_date) {
		this.fee_date = fee_date;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getFuel_amount() {
		return fuel_amount;
	}

	public void setFuel_amount(String fuel_amount) {
		this.fuel_amount = fuel_amount;
	}

	public String getFuel_label() {
		return fuel_label;
	}

	public void setFuel_label(String fuel_label) {
		this.fuel_label = fuel_label;
	}

	public String getFuel_left() {
		return fuel_left;
	}

	public void setFuel_left(String fuel_left) {
		this.fuel_left = fuel_left;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getFuel_price() {
		return fuel_price;
	}

	public void setFuel_price(String fuel_price) {
		this.fuel_price = fuel_price;
	}

	public String getFee_sum() {
		return fee_sum;
	}

	public void setFee_sum(String fee_sum) {
		this.fee_sum = fee_sum;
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

	public String getInsurance_company() {
		return insurance_company;
	}

	public void setInsurance_company(String insurance_company) {
		this.insurance_company = insurance_company;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

}
