/*
 * Binds a list of IndexWeather days to recycled weather_item rows. Each row shows an icon,
 * weekday, date, high and low temperature, weather type, car-wash advice and driving-restriction
 * tail numbers. Each row's views are looked up once and cached in a ViewHolder stored as the row's
 * tag, so reused rows only get new values. The weather icon is found by building a drawable name
 * from the day's icon code.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.dtos.IndexWeather;

import com.valritor.android.R;

import java.util.List;

public class LimitationWeatherAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<IndexWeather> list;

	public LimitationWeatherAdapter(Context context, List<IndexWeather> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so no row is requested.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 普通view
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so layout params on the XML root are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.weather_item, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);

			holder.tvUpperTemperature = (TextView) convertView
					.findViewById(R.id.tv_upper_temperature);

			holder.tvLowerTemperature = (TextView) convertView
					.findViewById(R.id.tv_lower_temperature);

			holder.tvWeatherDescription = (TextView) convertView
					.findViewById(R.id.tv_weather_description);

			holder.tvLimitationNumberFirst = (TextView) convertView
					.findViewById(R.id.tv_limitation_number_first);

			holder.tvLimitationNumberSecond = (TextView) convertView
					.findViewById(R.id.tv_limitation_number_second);

			holder.tvWashDescription = (TextView) convertView
					.findViewById(R.id.tv_wash_description);

			holder.tvLimitationDescription = (TextView) convertView
					.findViewById(R.id.tv_limitation_description);

			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			
			holder.tvLimitationOrPm = (TextView) convertView.findViewById(R.id.tv_limitation_pm);

			holder.ivLimitationIcon = (ImageView) convertView
					.findViewById(R.id.ivLimitationDot);

			holder.ivWeatherIcon = (ImageView) convertView
					.findViewById(R.id.ivMonth);
			
			holder.ivWashDot = (ImageView) convertView
					.findViewById(R.id.iDot);
			
			// Uses the same id as ivLimitationIcon, so both fields hold one ImageView, and hiding
			// either one hides both.
			holder.ivLimitationDot = (ImageView) convertView
					.findViewById(R.id.ivLimitationDot);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is "w" plus the icon code plus "2x"; for example, code 3 gives "w32x".
		// getIdentifier returns 0 when no drawable has that name.
		String icon = "w"
				+ list.get(position).getWeather().getWeatherIcon() + "2x";
		int drawableResourceId = context.getResources().getIdentifier(icon,
				"drawable", context.getPackageName());
		
		holder.ivWeatherIcon.setImageDrawable(context.getResources().getDrawable(drawableResourceId));

		holder.tvWeek.setText(list.get(position).getWeather().getWeek());

		holder.tvDate.setText(list.get(position).getDate());

		// Text such as "25℃~18℃" becomes "25°~18°" and is split on the tilde. Index 0 goes to the
		// upper field and index 1 to the lower, so the text must contain a tilde.
		String[] temp = list.get(position).getWeather().getTemp()
				.replace("℃", "°").split("~");

		holder.tvUpperTemperature.setText(temp[0]);

		holder.tvLowerTemperature.setText(temp[1]);

		holder.tvWeatherDescription.setText(list.get(position).getWeather()
				.getWeatherType());
		
		holder.tvWashDescription.setText(list.get(position).getWeather().getWashAdvice().getAdvice()+"洗车");
		// Only the exact advice "适宜" gets weather_dot2; any other advice gets weather_dot1.
		if (list.get(position).getWeather().getWashAdvice().getAdvice().equals("适宜")) {
			holder.ivWashDot.setImageDrawable(context.getResources().getDrawable(R.drawable.weather_dot2));
		} else {
			holder.ivWashDot.setImageDrawable(context.getResources().getDrawable(R.drawable.weather_dot1));
		}

		// A haveData value of 1 shows the restriction; any other value shows the pm2.5 label with
		// dashes.
		if (list.get(position).getDrivingConstraint().getHaveData() == 1) {
			// A recycled row may come from a day without data, which changed these three.
			holder.tvLimitationOrPm.setText("限行尾号");
			holder.tvLimitationDescription.setVisibility(View.VISIBLE);
			holder.ivLimitationDot.setVisibility(View.VISIBLE);
			
			// The number list must hold at least two entries, read by index 0 and 1.
			holder.tvLimitationNumberFirst.setText(list.get(position)
					.getDrivingConstraint().getNumber().get(0));
			
			holder.tvLimitationNumberSecond.setText(list.get(position)
					.getDrivingConstraint().getNumber().get(1));
			
			// Only the exact desc "限行" uses weather_dot1; any other text shows "不限行" with
			// weather_dot2.
			if (list.get(position).getDrivingConstraint().getDesc().equals("限行")) {
				
				holder.tvLimitationDescription.setText("限行");
				
				holder.ivLimitationDot.setImageDrawable(context.getResources().getDrawable(R.drawable.weather_dot1));
				
			} else {
				holder.tvLimitationDescription.setText("不限行");
				holder.ivLimitationDot.setImageDrawable(context.getResources().getDrawable(R.drawable.weather_dot2));
			}
			
		} else {
			holder.tvLimitationOrPm.setText("pm2.5");
			holder.tvLimitationNumberFirst.setText("-");
			holder.tvLimitationNumberSecond.setText("-");
			holder.tvLimitationDescription.setVisibility(View.GONE);
			// This is the same view as ivLimitationDot, so a later row with data makes it visible
			// again.
			holder.ivLimitationIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
