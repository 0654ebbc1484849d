package cn.valritor.android.utils;

/**
 * The labels of the ten fee kinds (menu tags of the fee form and entries of the fee-list filter),
 * and a counter of the menu items built.
 */
public class SlideMenuUtil {
	public static final String ITEM_FUEL = "油耗";
	public static final String ITEM_WASH_CAR = "洗车";
	public static final String ITEM_MAINTENANCE = "保养";
	public static final String ITEM_INSURANCE = "车险";
	public static final String ITEM_MAINTAIN = "维修";
	public static final String ITEM_PARK = "停车";
	public static final String ITEM_VIOLATE_REGULATIONS = "违章";
	public static final String ITEM_ROAD_TOLL = "过路费";
	public static final String ITEM_CHUXIAN = "出险";
	public static final String ITEM_OTHER = "其他";

	/** Menu items built so far by the one using this instance. */
	public int count = 0;
}
