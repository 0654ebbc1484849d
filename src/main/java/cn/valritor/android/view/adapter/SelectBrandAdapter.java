/*
 * Lists brands, each row with a name and a logo loaded through ImageLoader's shared instance. The
 * group key shows above the first row of each run of equal keys. The constructor fills the
 * caller's alphaIndexer once, from the list as it is then; getView finds headers by comparing each
 * row with the one above, without the map.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.dtos.Brand;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌列表：每组第一行显示组名（热门或字母），并把组名对应的第一行位置写入 alphaIndexer，
 * 供字母条跳转使用。
 */
public class SelectBrandAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Brand> list;

	public SelectBrandAdapter(Context context, List<Brand> list, HashMap<String, Integer> alphaIndexer) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i).getKey();
			// Only the first position of each key is kept: keys A, A, B give A→0 and B→2. Null
			// keys get no entry, and keys already in the map keep their value.
			if (key != null && !alphaIndexer.containsKey(key)) {
				alphaIndexer.put(key, i);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.car_brand_list_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.brand_alpha);
			holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.name = (TextView) convertView.findViewById(R.id.brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brand brand = list.get(position);
		String key = brand.getKey();
		String previousKey = position > 0 ? list.get(position - 1).getKey() : null;
		// Position 0 compares with null, so any non-null key shows there. The list must come
		// grouped, since a key that returns after another group shows its header again.
		if (key != null && !key.equals(previousKey)) {
			holder.alpha.setText(key);
			holder.alpha.setVisibility(View.VISIBLE);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		holder.name.setText(brand.getName());
		// Clearing first keeps a recycled row from showing the last brand's logo while the new one
		// loads.
		holder.logo.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(brand.getLogo(), holder.logo);
		return convertView;
	}

	class ViewHolder {
		TextView alpha;
		ImageView logo;
		TextView name;
	}
}
