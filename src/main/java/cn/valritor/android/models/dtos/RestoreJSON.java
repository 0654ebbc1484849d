/*
 * Pairs a CarJson with its list of FeeJson and builds a Car from the car part; toCar copies fields
 * one by one and leaves fees for the caller.
 */
package cn.valritor.android.models.dtos;

import android.text.TextUtils;

import cn.valritor.android.models.Car;
import cn.valritor.android.models.CarJson;
import cn.valritor.android.models.FeeJson;

import java.io.Serializable;
import java.util.List;

public class RestoreJSON implements Serializable {
	private CarJson car;
	private List<FeeJson> fees;

	public Car toCar() {
		Car mCar = new Car();
		// car must be set before toCar, and cid must be a decimal number, or Long.parseLong throws
		// NumberFormatException.
		mCar.setId(Long.parseLong(car.getCid()));
		mCar.setSeriesName(car.getSeries());
		mCar.setCarLicense(car.getLicense());
		mCar.setSeriesImage(car.getSeries_image());
		mCar.setCarLogoImageUrl(car.getSeries_image());
		mCar.setBrandName(car.getBrand());
		mCar.setModelName(car.getModel());
		mCar.setModelId(car.getModel_id().toString());
		mCar.setBuyTime(car.getBuy_time());
		mCar.setEngineNumber(car.getEngine_no());
		mCar.setRegistNumber(car.getRegist_no());
		mCar.setFrameNumber(car.getFrame_no());
		mCar.setCheckDate(car.getInspectionTime());
		// A null, empty or "0" oil box becomes "60": "" gives "60", "0" gives "60", "45" stays
		// "45", and "00" stays "00" because only the exact string "0" is matched.
		if(TextUtils.isEmpty(car.getOil_box())){
			mCar.setOilBox("60");
		}else{
			if(car.getOil_box().equals("0")){
				mCar.setOilBox("60");
			}else{
				mCar.setOilBox(car.getOil_box());
			}
		}
		return mCar;
	}

	public List<FeeJson> getFees() {
		return fees;
	}

	public void setFees(List<FeeJson> fees) {
		this.fees = fees;
	}

	public CarJson getCar() {
		return car;
	}

	public void setCar(CarJson car) {
		this.car = car;
	}

}
