/*
 * Plain holder for one weather row's views. LimitationWeatherAdapter fills it once and stores it
 * as the row's tag, so recycled rows skip findViewById.
 */
package cn.valritor.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Description: ViewHolder for maximum performance
 */
class ViewHolder {
	public TextView tvWeek;
	public TextView tvDate;
	public TextView tvLowerTemperature;
	public TextView tvUpperTemperature;
	public TextView tvWeatherDescription;
	public ImageView ivWeatherIcon;
	public TextView tvLimitationNumberFirst;
	public TextView tvLimitationNumberSecond;
	public TextView tvLimitationDescription;
	public TextView tvLimitationOrPm;
	/**
	 * Bound to the same view as ivLimitationDot.
	 */
	public ImageView ivLimitationIcon;
	public TextView tvWashDescription;	
	public ImageView ivWashDot;
	public ImageView ivLimitationDot;
	
}
