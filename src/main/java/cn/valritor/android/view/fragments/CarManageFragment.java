/*
 * Shows the stored cars as a numbered list that ends in an add row, and lets the user open, add or
 * delete a car. onActivityCreated sets up the header and builds the adapter. onResume then reloads
 * the cars from ValriTorService and attaches the adapter, so the list is current whenever the
 * screen comes back. The fragment's itemList is the one list that both the fragment and the
 * adapter read; setItemList replaces it and redraws. Opening or adding a car starts SecondActivity
 * with AddCarFragment and leaves carOperationId, plus carId when editing, on CCApplication.
 * onDestroyView writes the current list to a file.
 */
package cn.valritor.android.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * @ClassName: CarManageFragment
 * @Description: 管理车辆列表界面
 */
public class CarManageFragment extends BaseFragment {
    @InjectView(R.id.header)
    HeaderView headerView;

    @InjectView(R.id.listview)
    ListView listView;

    @Inject
    ValriTorService valriTorService;

    /**
     * Shared by the fragment and Adaptr, which reads and replaces it through
     * CarManageFragment.this, so both always see the list being shown.
     */
    List<Car> itemList = new ArrayList<Car>();
    Adaptr adapter;
    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        headerView.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Only the back button is shown; the close and right buttons are hidden.
        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnRight.setVisibility(View.GONE);
        headerView.setTitle("车辆管理");

        // The adapter is filled here but attached to the list only in onResume. onResume runs
        // after this method, so the adapter is never null there.
        adapter = new Adaptr(getActivity());


        adapter.setItemList(valriTorService.getAllCar());


        context = getActivity();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Rows 0 to size-1 are cars, and one extra row at index size is the add entry. With no cars,
     * the list shows only the add row.
     */
    class Adaptr extends BaseAdapter {

        final Context context;

        /**
         * The adapter's own service, built in the constructor. The delete and reload behind a long
         * press go through this instance, not the injected field. If construction throws, the
         * stack trace is printed and the field stays null.
         */
        ValriTorService valriTorService;

        public Adaptr(Context context) {
            this.context = context;
            try {
                valriTorService = new ValriTorService(this.context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the fragment's list with the given one, not a copy, then redraws.
         */
        public void setItemList(List<Car> itemList) {
            CarManageFragment.this.itemList = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One more than the car count for the add row; three cars give four rows.
            return CarManageFragment.this.itemList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add row returns the string "add" instead of a Car.
            return position < CarManageFragment.this.itemList.size() ? CarManageFragment.this.itemList.get(position) : "add";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Car rows and the add row use different layouts, so a recycled view is only handed back
        // to a row of its own type.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Gives 0 for car rows and 1 for the add row. With 3 cars, positions 0 to 2 give 0 and
            // position 3 gives 1.
            return position < CarManageFragment.this.itemList.size() ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // The add row's holder keeps null fields. That is harmless because the binding
                // below runs only for car rows, and a type 1 view is only recycled into the add
                // row.
                if (position >= CarManageFragment.this.itemList.size()) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_manage_add, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SecondActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isManageCar", true);
                            bundle.putBoolean("isAddCar", true);
                            intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
                            intent.putExtra("bundle", bundle);
                            ((CCApplication) ((BaseActivity) context).getApplication()).carOperationId = 0;
                            ((CCApplication) ((BaseActivity) context).getApplication()).isFromIndexOrSelectModel = 0;

                            // carOperationId 0 and isFromIndexOrSelectModel 0 are set on the
                            // application before startActivity, alongside isAddCar in the bundle.
                            context.startActivity(intent);
                        }
                    });

                } else {


                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_manage, null);
                    holder = new ViewHolder();
                    holder.serno = (TextView) convertView.findViewById(R.id.serno);
                    holder.carname = (TextView) convertView.findViewById(R.id.carname);
                    holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
                    holder.editcar_divider = (LinearLayout) convertView.findViewById(R.id.editcar_divider);

                    if (position == CarManageFragment.this.itemList.size() - 1) {
                        holder.editcar_divider.setVisibility(View.INVISIBLE);
                    }
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs on every call, including for recycled views, so the text, divider and listeners
            // always match this position.
            if (position < CarManageFragment.this.itemList.size() && CarManageFragment.this.itemList.size() >= 1) {
                final Car car = CarManageFragment.this.itemList.get(position);
                // Set both ways because a recycled view may come from the last row. With 3 cars,
                // rows 0 and 1 show the divider and row 2 hides it.
                holder.editcar_divider.setVisibility(position == CarManageFragment.this.itemList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                if (car != null) {
                    if (car.getSeriesName() != null && car.getBrandName() != null) {

                        // If the series already contains the brand, the name is the brand plus
                        // whatever follows it in the series. Brand "Foo" with series "Foo X5"
                        // gives index 0, substring(3) = " X5", so the name is "Foo X5".
                        int doubleIndex = car.getSeriesName().indexOf(car.getBrandName());

                        if (car.getSeriesName().indexOf(car.getBrandName()) != -1) {
                            if (car.getBrandName() == null) {
                                holder.carname.setText(car.getSeriesName());
                            } else {
                                holder.carname.setText(car.getBrandName() + car.getSeriesName().substring(doubleIndex + car.getBrandName().length()));
                            }
                        } else {
                            // The series lacks the brand, so they are joined directly: "Foo" and
                            // "X5" give "FooX5".
                            holder.carname.setText(car.getBrandName() + car.getSeriesName());
                        }
                        holder.carnum.setText(car.getCarLicense());
                        // The serial number is 1-based.
                        holder.serno.setText((position + 1) + "");

                    }
                }

                // Returning true consumes the long press, so the tap listener below does not also
                // fire.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id goes through its string form to an Integer. After
                                // deleting, the list is reloaded and the adapter is set again, so
                                // the rows and serial numbers are rebuilt.
                                valriTorService.deleteCar(Integer.valueOf(car.getId() + ""));
                                dialog.dismiss();
                                adapter.setItemList(valriTorService.getAllCar());
                                listView.setAdapter(adapter);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();

                        return true;
                    }
                });

                // A tap opens the edit screen. carOperationId is 1, and carId comes from the car
                // read again from itemList at this position when tapped.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Car car = CarManageFragment.this.itemList.get(position);
                        Intent intent = new Intent(context, SecondActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isManageCar", true);
                        intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
                        intent.putExtra("bundle", bundle);
                        ((CCApplication) ((BaseActivity) context).getApplication()).carOperationId = 1;
                        ((CCApplication) ((BaseActivity) context).getApplication()).carId = Integer.valueOf(car.getId() + "");
                        context.startActivity(intent);
                    }
                });


            }


            return convertView;
        }
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView serno;
        TextView carname;
        TextView carnum;
        TextView tv_addcar;
        public LinearLayout editcar_divider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_manage, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads so changes made on AddCarFragment show when this screen resumes.
        adapter.setItemList(valriTorService.getAllCar());

        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The file name is the lowercased simple class name, "carmanagefragment".
        CCApplication.writeToFile(CarManageFragment.class.getSimpleName().toLowerCase(), itemList);
    }
}
