/*
 * Pairs a row type code, which IndexListAdapter uses as an index into its layout array and to pick
 * a fill branch, with a fee type carried alongside it.
 */
package cn.valritor.android.view.adapter;

public class IndexListItem {
	/**
	 * Codes run 0 to 5 in the order of the adapter's layoutFlags entries.
	 */
	public static final int ITEM_TYPE_TOTALFEE = 0;
	public static final int ITEM_TYPE_OILDATA = 1;
	public static final int ITEM_TYPE_PROTECTEDDATA = 2;
	public static final int ITEM_TYPE_HOT = 3;
	public static final int ITEM_TYPE_TROUBLE_REMOVAL = 4;
	public static final int ITEM_TYPE_EDIT = 5;

	public int itemType;
	public int feeType;

	public IndexListItem(int itemType, int feeType) {
		this.itemType = itemType;
		this.feeType = feeType;
	}
}
