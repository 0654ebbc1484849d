/*
 * Carries three money totals as strings plus an int count. Each money getter turns null into "0",
 * so a total never set reads as zero rather than null, while times defaults to 0 as a primitive.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class TotalFee implements Serializable {

    private String totalMoney;
    private String totalMoneyPerMonth;
    private String totalMoneyPerDay;
    private int times;

    public String getTotalMoney() {
        // Only null is replaced: an empty string is returned unchanged, e.g. setTotalMoney("")
        // then getTotalMoney() gives "".
        if (totalMoney == null) {
            return "0";
        }
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTotalMoneyPerMonth() {
        if (totalMoneyPerMonth == null) {
            return "0";
        }
        return totalMoneyPerMonth;
    }

    public void setTotalMoneyPerMonth(String totalMoneyPerMonth) {
        this.totalMoneyPerMonth = totalMoneyPerMonth;
    }

    public String getTotalMoneyPerDay() {
        if (totalMoneyPerDay == null) {
            return "0";
        }
        return totalMoneyPerDay;
    }

    public void setTotalMoneyPerDay(String totalMoneyPerDay) {
        this.totalMoneyPerDay = totalMoneyPerDay;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

}
