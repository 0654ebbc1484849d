/*
 * Gathers the inputs of a violation query as plain strings: a city, an abbreviation and three
 * pairs of values, engine with engineNo, frame with frameNo and regist with registNo. Setters
 * store what they get with no trimming or checks, and getters return it unchanged, including null.
 * Being Serializable, a filled instance can be handed between components whole.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * 查询违章用的一个对象
 */
public class ViolationInfo implements Serializable {

    private String city;
    private String abbr;
    private String engine;
    /**
     * Each pair keeps its two strings apart; nothing here ties engineNo to engine or checks its
     * length.
     */
    private String engineNo;
    private String frame;
    private String frameNo;
    private String regist;
    private String registNo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getRegistNo() {
        return registNo;
    }

    public void setRegistNo(String registNo) {
        this.registNo = registNo;
    }

}
