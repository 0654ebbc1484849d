/*
 * Builds display strings for the default car once, at construction, from ValriTorService. It forms
 * an average fuel figure, and for fee types 3 and 2 the results of getTotalFeePerCount and
 * getTotalFeePerMonth. A zero result becomes "--". The values are not refreshed afterwards. Some
 * getters turn "--" back into "0".
 */
package cn.valritor.android.models;

import android.content.Context;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;

import java.text.DecimalFormat;

public class IndexData {
    private TotalViolation violation;
    private String feeInsuranceSumPerMonth;
    private String feeCareSumPerTime;
    private String avgInsrance;
    private String avgFuel;
    private String avgCare;
    Context context;
    ValriTorService valriTorService;
    LocalStorageService localStorageService;

    /**
     * The services are needed by update(), updateInsurance() and updateCare(). If building them
     * fails, the error is only printed and not rethrown. A default car with a non-null id is
     * required.
     */
    public IndexData(Context context){
        this.context=context;
        try {
            valriTorService = new ValriTorService(context);
            localStorageService = new LocalStorageService(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        update();
        updateInsurance();
        updateCare();
    }



    private void update(){
        Car car= valriTorService.getDefaultCar();
        // Because the id passes through toString and Integer.valueOf, an id outside the int range
        // throws NumberFormatException. A null default car or id throws NullPointerException.
        int carid=Integer.valueOf(car.getId().toString());
        float feeAvgFuel= valriTorService.getAvgFuel(carid);
        // Two fixed decimals: 7.5 gives "7.50". A result that formats to "0.00", such as 0 or
        // 0.004, is replaced by "--".
        DecimalFormat df= new DecimalFormat("##0.00");
        String avgfuelFormat= df.format(feeAvgFuel);
        if (avgfuelFormat.equals("0.00")){
            avgfuelFormat="--";
        }
        avgFuel=avgfuelFormat;
    }
    private void updateInsurance(){
        Car car= valriTorService.getDefaultCar();
        int carid=Integer.valueOf(car.getId().toString());
        // 3: insurance fee type
        double feePerMonth= valriTorService.getTotalFeePerCount(carid, 3);
        // Zero becomes "--", and any other value is concatenated unformatted, so 1200 gives
        // "1200.0".
        feeInsuranceSumPerMonth=feePerMonth==0? "--":feePerMonth+"";
        float feeAvgInsurance= valriTorService.getTotalFeePerMonth(carid, 3);
        DecimalFormat df= new DecimalFormat("##0.00");
        String avgfuelFormat= df.format(feeAvgInsurance);
        if (avgfuelFormat.equals("0.00")){
            avgfuelFormat="--";
        }
        avgInsrance=avgfuelFormat;
    }
    private void updateCare(){
        Car car= valriTorService.getDefaultCar();
        int carid=Integer.valueOf(car.getId().toString());
        // 2: maintenance fee type
        double feePerMonth= valriTorService.getTotalFeePerCount(carid, 2);
        feeCareSumPerTime=feePerMonth==0? "--":feePerMonth+"";
        float feeAvgCare= valriTorService.getTotalFeePerMonth(carid, 2);
        DecimalFormat df= new DecimalFormat("##0.00");
        String avgfuelFormat= df.format(feeAvgCare);
        if (avgfuelFormat.equals("0.00")){
            avgfuelFormat="--";
        }
        avgCare=avgfuelFormat;
    }

    public String getCity() {
        // Delegates to LocalStorageService on each call; nothing is cached here.
        return localStorageService.getCity();
    }





    public String getAvgFuel() {
        // Any "-" yields "0", which covers the "--" placeholder and also a negative figure such as
        // "-3.00".
        return avgFuel.contains("-")?"0":avgFuel;
    }



    public TotalViolation getViolation() {
        return violation;
    }




    public String getFeeInsuranceSumPerMonth() {
        // Unlike getFeeCareSumPerTime, this returns the "--" placeholder unchanged.
        return feeInsuranceSumPerMonth;
    }



    public String getFeeCareSumPerTime() {
        return feeCareSumPerTime.contains("-")?"0":feeCareSumPerTime;
    }




    public String getAvgInsrance() {
        return avgInsrance;
    }



    public String getAvgCare() {
        return avgCare;
    }

}
