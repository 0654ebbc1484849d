/*
 * Holds one car expense record that is built from a server JSON object, passed between components
 * as a Parcelable and turned back into a JSON string for sending. fromParams reads the raw
 * yyyy-MM-dd date and derives a display date in Chinese year, month and day form, plus the same
 * date one year later for data type 3. The parcel carries the raw date text but not the two
 * derived date strings, so those are null on a copy read from a parcel. toParams sends only the
 * data type, mileage, money and fuel fields.
 */
package com.zalremex.carFee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalremex.base.model.BaseItem;
import com.zalremex.net.param.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarFeeItemData extends BaseItem implements Parcelable {

    public String id;

    public int dataType;

    public String dateText;

    public String date;

    public String renewDate;

    public int mileage;

    public double money;

    public String oilType;

    public String oilName;

    public double oilPrice;

    public int oilState;

    public double fuelCharge;

    public String items;

    public String itemNames;

    public String insuranceCompanyId;

    public String insuranceCompanyName;

    public String carInsuranceIds;

    public String carInsuranceNames;

    public String remark = "";

    public String deviceToken;

    public long createTime;

    public String upKeepItems;

    public static final Parcelable.Creator<CarFeeItemData> CREATOR = new CarFeeItemCreator();

    public CarFeeItemData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field has to be added at
     * the same position in both, or every later field is read from the wrong bytes.
     */
    public CarFeeItemData(Parcel source) {
        this.id = source.readString();
        this.dataType = source.readInt();
        this.dateText = source.readString();
        this.mileage = source.readInt();
        this.money = source.readDouble();
        this.oilType = source.readString();
        this.oilName = source.readString();
        this.oilPrice = source.readDouble();
        this.oilState = source.readInt();
        this.fuelCharge = source.readDouble();
        this.items = source.readString();
        this.itemNames = source.readString();
        this.upKeepItems = source.readString();
        this.insuranceCompanyId = source.readString();
        this.insuranceCompanyName = source.readString();
        this.carInsuranceIds = source.readString();
        this.carInsuranceNames = source.readString();
        this.remark = source.readString();
        this.deviceToken = source.readString();
        this.createTime = source.readLong();
    }

    public static CarFeeItemData fromParams(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        CarFeeItemData temp = new CarFeeItemData();
        temp.id = obj.getString("id");
        temp.dataType = (int) obj.getLong("dataType");
        temp.dateText = obj.getString("date");
        Date date = parseDate(temp.dateText);
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months run from 0 to 11, so March comes back as 2 and the +1 makes it show
            // as 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            temp.date = year + "年" + month + "月" + day + "日";
            // data type 3 also gets the same date one year later
            if (temp.dataType == 3) {
                // String concatenation runs left to right, so year + 1 is added as a number before
                // the text is joined; only the year changes, month and day stay the same.
                temp.renewDate = year + 1 + "年" + month + "月" + day + "日";
            }
        }
        temp.mileage = (int) obj.getLong("mileage");
        // Double.valueOf throws on text that is not a number, so one bad money, oilPrice or
        // fuelCharge value makes fromParams fail instead of returning a partial record.
        temp.money = Double.valueOf(obj.getString("money"));
        temp.oilType = obj.getString("oilType");
        temp.oilName = obj.getString("oilName");
        temp.oilPrice = Double.valueOf(obj.getString("oilPrice"));
        temp.oilState = (int) obj.getLong("oilState");
        temp.fuelCharge = Double.valueOf(obj.getString("fuelCharge"));
        temp.items = obj.getString("items");
        temp.itemNames = obj.getString("itemNames");
        temp.upKeepItems = obj.getString("upKeepItems");
        // These keys follow the server's own spelling and case, such as InsuranceCompanyid and
        // creatTime; changing them to match the field names would stop the values being read.
        temp.insuranceCompanyId = obj.getString("InsuranceCompanyid");
        temp.insuranceCompanyName = obj.getString("InsuranceCompanyName");
        temp.carInsuranceIds = obj.getString("CarInsuranceIds");
        temp.carInsuranceNames = obj.getString("CarInsuranceNames");
        temp.remark = obj.getString("remark");
        temp.deviceToken = obj.getString("deviceToken");
        temp.createTime = obj.getLong("creatTime");
        return temp;
    }

    /**
     * Returns null for null or empty text, and also for text that does not match the pattern, in
     * which case the stack trace is printed and date and renewDate stay unset; surrounding spaces
     * are trimmed before parsing.
     */
    private static Date parseDate(String dateText) {
        Date date = null;
        if (!TextUtils.isEmpty(dateText)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(dateText.trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.dataType);
        dest.writeString(this.dateText);
        dest.writeInt(this.mileage);
        dest.writeDouble(this.money);
        dest.writeString(this.oilType);
        dest.writeString(this.oilName);
        dest.writeDouble(this.oilPrice);
        dest.writeInt(this.oilState);
        dest.writeDouble(this.fuelCharge);
        dest.writeString(this.items);
        dest.writeString(this.itemNames);
        dest.writeString(this.upKeepItems);
        dest.writeString(this.insuranceCompanyId);
        dest.writeString(this.insuranceCompanyName);
        dest.writeString(this.carInsuranceIds);
        dest.writeString(this.carInsuranceNames);
        dest.writeString(this.remark);
        dest.writeString(this.deviceToken);
        dest.writeLong(this.createTime);
    }

    /**
     * A null record gives an empty string. Apart from dataType every value is sent as text, and
     * doubles use Java's default form, so money 12.5 becomes "12.5" and money 12 becomes "12.0".
     */
    public static String toParams(CarFeeItemData pCarFeeItemData) {
        String result = "";

        if (pCarFeeItemData == null) {
            return result;
        } else {
            JsonObject mJsonObject = new JsonObject();
            mJsonObject.put("dataType", pCarFeeItemData.dataType);
            mJsonObject.putString("mileage", "" + pCarFeeItemData.mileage);
            mJsonObject.putString("money", "" + pCarFeeItemData.money);
            mJsonObject.putString("oilType", "" + pCarFeeItemData.oilType);
            mJsonObject.putString("oilName", pCarFeeItemData.oilName);
            mJsonObject.putString("oilPrice", "" + pCarFeeItemData.oilPrice);
            mJsonObject.putString("oilState", "" + pCarFeeItemData.oilState);
            mJsonObject.putString("fuelCharge", "" + pCarFeeItemData.fuelCharge);
            result = mJsonObject.toJsonString();

        }
        return result;
    }

}
