/*
 * Binds rows of a list to one of three row layouts, picked by setLayoutId, and opens follow-up
 * screens when a row is clicked. getView inflates or reuses a row, caches its child views in a
 * ViewHolder, then wires listeners for that layout. The add layout gets an add button, the error
 * layout gets an edit button and area, and the record layout shows a Violation's date, its act
 * text cut to length, and an unread dot. Clicks start SecondActivity with the class name of the
 * fragment to show and a serializable "data" extra. setFragment and setList must be called before
 * the adapter is asked for rows.
 */
package cn.valritor.android.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.models.Violation;
import cn.valritor.android.view.fragments.ViolateAddFragment;
import cn.valritor.android.view.fragments.ViolateFragment;
import cn.valritor.android.view.fragments.ViolateRecordDetailFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.Serializable;
import java.util.List;

public class ViolateListAdapter extends BaseAdapter{

	/**
	 * Rows to bind; getCount dereferences it, and navigateToAdd sends element 0, so it must be set
	 * and, for adding, non-empty.
	 */
	private List<Object> list;
	/**
	 * Supplies the Activity used for inflating and starting screens; the edit and detail clicks
	 * cast it to ViolateFragment, so for those layouts it must be one.
	 */
	private Fragment fragment;
	/**
	 * One layout id applies to every row; an id other than the three handled in getView is
	 * inflated but gets no listeners or data.
	 */
	private int layoutId;
	private int selectedIndex=-1;

	@Inject
	public ViolateListAdapter(){
	}

	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}

	public void setList(List<Object> list) {
		this.list = list;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public void setLayoutId(int layoutId){
		this.layoutId = layoutId;
	}
	private int getLayoutId(){
		return this.layoutId;
	}

	public void setSelectedIndex(int index){
		this.selectedIndex= index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = getLayoutId();
		ViewHolder viewHolder;
		// The holder is stored under the layout id as tag key, so a recycled view that was built
		// for another layout has no holder under this key and is inflated again instead of being
		// cast wrongly.
		if (convertView == null || convertView.getTag(layoutId)==null) {
			convertView = LayoutInflater.from(
					fragment.getActivity()).inflate(layoutId, null);
			viewHolder = new ViewHolder(convertView, layoutId);
			convertView.setTag(layoutId, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(layoutId);
		}
		// Listeners are set again on each call, including for recycled views, so a reused row
		// always acts on the item now at its position.
		switch(layoutId){
			case R.layout.item_violate_add:
				//set btn's listener
				viewHolder.itemViolateAdd.btnAdd.setOnClickListener(new BtnAddClick());
				break;
			case R.layout.item_violate_error:
				viewHolder.itemViolateError.btnEdit.setOnClickListener(new BtnEditClick());
				viewHolder.itemViolateError.vEdit.setOnClickListener(new BtnEditClick());
				break;
			case R.layout.item_violate_record:
				// The element is handed over as Object and cast to Violation in initRecord, so
				// record rows need Violation entries.
				initRecord(viewHolder, list.get(position));
				break;
		}
		return convertView;
	}

	/**
	 * Only the group matching the layout id passed in is created; the other two stay null, so
	 * callers must read the group for the same id.
	 */
	class ViewHolder {

		_ItemViolateAdd itemViolateAdd = null;
		_ItemViolateRecord itemViolateRecord = null;
		_ItemViolateError itemViolateError = null;

		public ViewHolder(View convertView, int layoutId){
			switch(layoutId){
				case R.layout.item_violate_add:
					itemViolateAdd = new _ItemViolateAdd(convertView);
					break;
				case R.layout.item_violate_error:
					itemViolateError = new _ItemViolateError(convertView);
					break;
				case R.layout.item_violate_record:
					itemViolateRecord = new _ItemViolateRecord(convertView);
					break;
			}
		}

		class _ItemViolateAdd{
			ImageButton btnAdd;
			_ItemViolateAdd(View convertView){
				btnAdd = (ImageButton) convertView.findViewById(R.id.btnAdd);
			}
		}

		class _ItemViolateRecord{
			ImageView ivSelectDot;
			TextView tvViolationContent;
			 TextView tvDate;
			 ImageButton btnDetail;
			 View vDetail;
			 View vViolateRecord;
			 _ItemViolateRecord(View convertView){
				 ivSelectDot = (ImageView) convertView.findViewById(R.id.ivSelectDot);
				 tvViolationContent = (TextView) convertView.findViewById(R.id.tvViolationContent);
				 tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				 btnDetail = (ImageButton) convertView
						 .findViewById(R.id.btnDetail);
				 vDetail = convertView.findViewById(R.id.vDetail);
				 vViolateRecord = convertView
						 .findViewById(R.id.vViolateRecord);

			 }
		}

		class _ItemViolateError{
			ImageButton btnEdit;
			View vEdit;
			_ItemViolateError(View convertView){
				btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);
				vEdit = convertView.findViewById(R.id.vEdit);
			}
		}

	}

	/**
	 * Expects a holder built for item_violate_record. A null item, date or act leaves the matching
	 * views as they were, so a recycled row keeps its earlier text for them.
	 */
	void initRecord(ViewHolder viewHolder, Object obj){
		Violation item = (Violation) obj;
		if (item != null) {
			//traffic cases details listener
			viewHolder.itemViolateRecord.btnDetail.setOnClickListener(new VDetailClick(item));
			viewHolder.itemViolateRecord.vDetail.setOnClickListener(new VDetailClick(item));
			viewHolder.itemViolateRecord.vViolateRecord.setOnClickListener(new VDetailClick(item));
			if(item.getDate()!=null){
				viewHolder.itemViolateRecord.tvDate.setText(item.getDate());
			}
			if(item.getAct()!=null){
				StringBuffer act = new StringBuffer();
				// Acts over 12 characters are cut and marked, e.g. 15 characters give the first 12
				// plus "...", and 12 or fewer are shown whole.
				if(item.getAct().length()>12){
					act.append(item.getAct().substring(0,12));
					act.append("...");
				}else{
					act.append(item.getAct());
				}
				viewHolder.itemViolateRecord.tvViolationContent.setText(act
						.toString());
			}
			// The dot is hidden for read records and shown otherwise. INVISIBLE keeps its space so
			// the row text does not shift.
			if(item.getRead()==1 && viewHolder.itemViolateRecord.ivSelectDot!=null){
				viewHolder.itemViolateRecord.ivSelectDot.setVisibility(View.INVISIBLE);
			}else if(viewHolder.itemViolateRecord.ivSelectDot!=null){
				viewHolder.itemViolateRecord.ivSelectDot.setVisibility(View.VISIBLE);
			}
		}
	}

	class BtnEditClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// While the fragment's flag reports that fetching violation info failed, a long toast
			// is shown and the add screen is not opened.
			if((((ViolateFragment)fragment).haveGetViolationInfoError)){
				Toast.makeText(fragment.getActivity(), "网络异常请稍后再试!", Toast.LENGTH_LONG).show();
			}else{
				navigateToAdd();
			}
		}
	}

	class VDetailClick implements View.OnClickListener{

		Violation violation;

		VDetailClick(Violation violation){
			this.violation = violation;
		}

		@Override
		public void onClick(View v) {
			android.util.Log.d("hello", "navigate0");
			// Only when the clicked view (for the arrow, its row) is or contains ivSelectDot is the
			// record marked read and the dot handed to the fragment. The id must parse as an int,
			// or Integer.valueOf throws.
			if(v.getId() == R.id.btnDetail) v = (View) v.getParent();
			if(v.findViewById(R.id.ivSelectDot)!=null){
				if(violation.getId()!=null){
					// mark the violation as read
					((ViolateFragment) fragment).valriTorService.updateViolationRead(
							Integer.valueOf(violation.getId()));
				}
				// Updating the in-memory item makes the next bind of this row hide the dot, even
				// before the list is reloaded.
				violation.setRead(1);
				((ViolateFragment) fragment).ivSelectDot = (ImageView)v.findViewById(R.id.ivSelectDot);
			}
			// Navigation happens on every click, whether or not the dot was found.
			navigateToDetail(violation);
			android.util.Log.d("hello", "navigate4");
		}
	}


	class BtnAddClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			navigateToAdd();
		}
	}

	void navigateToDetail(Violation data){
		android.util.Log.d("hello", "navigate");
		Intent intent = new Intent(fragment.getActivity(),
				SecondActivity.class);
		intent.putExtra("FragmentToShow",
				ViolateRecordDetailFragment.class.getName());
		Bundle bundle = new Bundle();
		// The Violation goes to the detail screen as a Serializable under "data".
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		fragment.getActivity().startActivity(intent);
		android.util.Log.d("hello", "navigate1");
	}
	/**
	 * add fragment
	 */
	void navigateToAdd(){
		// Element 0 of the list is sent, cast to Serializable, so the list must hold at least one
		// Serializable item. startActivityForResult on the Activity with request code 0 delivers
		// the result to the Activity rather than the fragment.
		Intent intent = new Intent(fragment.getActivity(), SecondActivity.class);
		intent.putExtra("FragmentToShow",
				ViolateAddFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("data",(Serializable) list.get(0));
		intent.putExtras(bundle);
		fragment.getActivity().startActivityForResult(intent,0);
	}

}
