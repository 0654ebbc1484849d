/*
 * Describes one car model with its costs and consumption figures, all as strings. Getters differ
 * in how they treat null: youhao, officFuel, maintenanceCost, insuranceCost, fuelCost and total
 * return "", the oil box returns "0", and id, name, seriesId, engine, violationCount and
 * rootModelName return null unchanged. Callers that parse numbers must still handle "" from these
 * getters.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

public class Model implements Serializable {
    private String id;
    private String name;
    private String seriesId;
    private String engine;
    /**
     * The field is named oil_box while its accessors are getOilBox and setOilBox, so anything
     * binding by field name sees oil_box and anything binding by bean property sees oilBox.
     */
    private String oil_box;
    private String violationCount;
    private String youhao;
    private String officFuel;

    private String maintenanceCost;

    private String insuranceCost;

    private String fuelCost;

    private String total;

    private String rootModelName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getYouhao() {
        // An unset value reads as "" rather than null, so string concatenation shows nothing
        // instead of "null".
        return youhao == null ? "" : youhao;
    }

    public void setYouhao(String youhao) {
        this.youhao = youhao;
    }

    public String getOilBox() {
        // Only null becomes "0": setOilBox("") makes this return "", not "0", whereas RestoreJSON
        // treats empty and "0" alike.
        return oil_box == null ? "0" : oil_box;
    }

    public void setOilBox(String oilBox) {
        this.oil_box = oilBox;
    }

    public String getViolationCount() {
        return violationCount;
    }

    public void setViolationCount(String violationCount) {
        this.violationCount = violationCount;
    }

    public String getOfficFuel() {
        return officFuel == null ? "" : officFuel;
    }

    public void setOfficFuel(String officFuel) {
        this.officFuel = officFuel;
    }

    public String getMaintenanceCost() {
        return maintenanceCost == null ? "" : maintenanceCost;
    }

    public void setMaintenanceCost(String maintenanceCost) {
        this.maintenanceCost = maintenanceCost;
    }

    public String getInsuranceCost() {
        return insuranceCost == null ? "" : insuranceCost;
    }

    public void setInsuranceCost(String insuranceCost) {
        this.insuranceCost = insuranceCost;
    }

    public String getFuelCost() {
        return fuelCost == null ? "" : fuelCost;
    }

    public void setFuelCost(String fuelCost) {
        this.fuelCost = fuelCost;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRootModelName() {
        return rootModelName;
    }

    public void setRootModelName(String rootModelName) {
        this.rootModelName = rootModelName;
    }

}
