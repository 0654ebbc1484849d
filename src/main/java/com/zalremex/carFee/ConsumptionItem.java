/*
 * Holds fuel consumption statistics parsed from a server JSON object: lists of starting mileages
 * and times, end values, per-period consumption figures and an average. fromParams copies each
 * JSON list into an ArrayList only when the list is present and non-empty, so those fields
 * otherwise stay null. As a Parcelable, the fields are written in a fixed order that the Parcel
 * constructor reads back.
 */
package com.zalremex.carFee;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalremex.net.param.JsonObject;
import com.zalremex.net.param.ParamList;
import com.zalremex.net.param.ParamValue;

import java.util.ArrayList;

public class ConsumptionItem implements Parcelable {

    public  long dataType;

    public  ArrayList<String> firstMileages;

    public  String endMileage;

    public  ArrayList<String> firstTimes;

    public  String endTime;

    public  int consumptionsNum;

    public  ArrayList<Float> consumptions;

    public  String averageConsumption;

    public  String errTime;

    public static final Creator<ConsumptionItem> CREATOR = new ConsumptionItemCreator();

    public ConsumptionItem() {

    }

    /**
     * Must read in writeToParcel's order. consumptions is always allocated here, and writeToParcel
     * writes an empty list in place of null, so after a parcel round trip it is empty rather than
     * null; createStringArrayList gives null back for a list that was written as null.
     */
    public ConsumptionItem(Parcel source) {
        this.dataType = source.readLong();
        this.firstMileages = source.createStringArrayList();
        this.endMileage = source.readString();
        this.firstTimes = source.createStringArrayList();
        this.endTime = source.readString();
        this.errTime = source.readString();
        this.consumptionsNum = source.readInt();
        this.averageConsumption = source.readString();
        this.consumptions = new ArrayList<Float>();
        source.readList(this.consumptions, Float.class.getClassLoader());
    }

    public static ConsumptionItem fromParams(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        ConsumptionItem temp = new ConsumptionItem();
        temp.dataType = obj.getLong("dataType");
        ParamList firstMileageList = obj.getList("firstMileage");
        if (firstMileageList != null && firstMileageList.size() > 0) {
            temp.firstMileages = new ArrayList<>();
            for (int i = 0; i < firstMileageList.size(); i++) {
                // Each element is cast to ParamValue and its text taken, so an element of any
                // other type throws ClassCastException.
                ParamValue pv = (ParamValue) firstMileageList.get(i);
                temp.firstMileages.add(pv.getValue());
            }
        }
        ParamList firstTimeList = obj.getList("firstTime");
        if (firstTimeList != null && firstTimeList.size() > 0) {
            temp.firstTimes = new ArrayList<>();
            for (int i = 0; i < firstTimeList.size(); i++) {
                ParamValue pv = (ParamValue) firstTimeList.get(i);
                temp.firstTimes.add(pv.getValue());
            }
        }
        temp.endMileage = obj.getString("endMileage");
        temp.endTime = obj.getString("endTime");
        // A missing errTime becomes empty text and a missing average becomes "0", while endMileage
        // and endTime take whatever getString returns.
        temp.errTime = obj.optString("errTime", "");
        temp.averageConsumption = obj.optString("averageConsumption", "0");
        temp.consumptionsNum = (int) obj.getLong("consumptionsNum");
        ParamList consumptionsList = obj.getList("consumptions");
        if (consumptionsList != null && consumptionsList.size() >= 1) {
            temp.consumptions = new ArrayList<>();
            for (int i = 0; i < consumptionsList.size(); i++) {
                ParamValue pv = (ParamValue) consumptionsList.get(i);
                // Each value is parsed as text by Float.valueOf, so a single non-numeric entry
                // makes fromParams throw.
                temp.consumptions.add(Float.valueOf(pv.getValue()));
            }
            if (temp.consumptions.size() < 30) {

            }
        }
        return temp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dataType);
        dest.writeStringList(this.firstMileages);
        dest.writeString(this.endMileage);
        dest.writeStringList(this.firstTimes);
        dest.writeString(this.endTime);
        dest.writeString(this.errTime);
        dest.writeInt(this.consumptionsNum);
        dest.writeString(this.averageConsumption);
        // Null and empty both write an empty list, so the reader always finds a list at this
        // position.
        if (this.consumptions != null && this.consumptions.size() != 0) {
            dest.writeList(this.consumptions);
        } else {
            dest.writeList(new ArrayList<Float>());
        }
    }
}
