/*
 * Plain holder of city, weekCount and carLicense strings with getters and setters. Unlike the
 * other models it is not Serializable, and weekCount is kept as text.
 */
package cn.valritor.android.models;

public class LimitationRequest {
    private String city;
    private String weekCount;
    private String carLicense;

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }
}
