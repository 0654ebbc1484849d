/*
 * Serializable model of one car, exposed both as public fields and as getter/setter pairs, so code
 * may read or write a field directly without the accessors. Most accessors pass values through
 * unchanged. getOilBox substitutes "60" for a missing tank value, and getCheckDate/setCheckDate
 * read and write inspectionTime. FeeJson.toFee and IndexData read the id through getId(), so those
 * paths need it set.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class Car implements Serializable {
	/**
	 * Fixed at 1L. Changing it makes Car objects serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so it is null until set, and callers that unbox it or call methods on it throw
	 * on null.
	 */
	public Long id;
	public String carName;
	public String carLicense;// 牌照
	public String modelName;// 车型
	public String rootModelName;
	public String brandName;// 品牌
	public String rootSeriesName;
	public String seriesName;// 车系
	public String seriesImage;// 车系图片
	public String buyTime;// 购车日期
	public String remark;
	public String userToken;
	/**
	 * These three flags are plain ints that default to 0; this class gives no meaning to other
	 * values.
	 */
	public int syncFlag;
	public int defaultFlag;
	public int deleteFlag;
	public String carLogoImageUrl;// 图片
	public String brandId;
	public String seriesId;
	public String key;
	public String modelId;
	public String fuelConsumption;// 耗油
	public String oilBox;// 油箱
    public String inspectionTime;//验车时间
    public int limitationFlag;
    public String limitationDate;
    /**
     * Alias for inspectionTime: setting the check date overwrites the inspection time, and the
     * reverse.
     */
    public String getCheckDate() {
        return inspectionTime;
    }

    public void setCheckDate(String checkDate) {
        this.inspectionTime = checkDate;
    }

    public int getLimitationFlag() {
        return limitationFlag;
    }

    public void setLimitationFlag(int limitationFlag) {
        this.limitationFlag = limitationFlag;
    }

    public String getLimitationDate() {
        return limitationDate;
    }

    public void setLimitationDate(String limitationDate) {
        this.limitationDate = limitationDate;
    }


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public String getRootModelName() {
		return rootModelName;
	}

	public void setRootModelName(String rootModelName) {
		this.rootModelName = rootModelName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getRootSeriesName() {
		return rootSeriesName;
	}

	public void setRootSeriesName(String rootSeriesName) {
		this.rootSeriesName = rootSeriesName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesImage() {
		return seriesImage;
	}

	public void setSeriesImage(String seriesImage) {
		this.seriesImage = seriesImage;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCarLogoImageUrl() {
		return carLogoImageUrl;
	}

	public void setCarLogoImageUrl(String carLogoImageUrl) {
		this.carLogoImageUrl = carLogoImageUrl;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(String fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	/**
	 * A null oilBox gives "60", so this getter never returns null. An empty string is returned
	 * unchanged rather than replaced. FeeJson.toFee divides or multiplies by this value.
	 */
	public String getOilBox() {
		if (oilBox == null)
			return "60";
		else
			return oilBox;
	}

	public void setOilBox(String oilBox) {
		this.oilBox = oilBox;
	}

    public String getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    /**
     * Static accessor returning the serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * These six private fields are reached only through their getters and setters. They are stored
     * apart from the public engineNumber, frameNumber and registNumber, so setting one does not
     * change its counterpart.
     */
    private String engine;
    private String engineNo;
    private String frame;
    private String frameNo;
    private String regist;
    private String registNo;

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    /**
     * The explicit null matches the default for an unset field. Declaring the field after its
     * accessors is allowed in Java.
     */
    public String engineNumber=null;

    public String getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(String frameNumber) {
        this.frameNumber = frameNumber;
    }

    public String frameNumber=null;

    public String getRegistNumber() {
        return registNumber;
    }

    public void setRegistNumber(String registNumber) {
        this.registNumber = registNumber;
    }

    public String registNumber=null;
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
