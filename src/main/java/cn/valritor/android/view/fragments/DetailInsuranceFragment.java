/*
 * Lets the user enter a fee for each of ten fixed insurance types and hands the result back as one
 * text string. initInsuranceList parses the embedded JSON name list into insuranceList, whose
 * order pairs each name with the EditText fields from first to tenth. When the launching intent
 * carries an earlier string, initEditDetailInsurance splits it back into fees and fills the
 * fields. The header's right button joins names and fees into "name:fee" pairs separated by "&",
 * stores the string on the application object and closes the activity.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.valritor.android.CCApplication;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DetailInsuranceFragment extends BaseFragment {

    public static final String TAG = DetailInsuranceFragment.class.getName();
    @InjectView(R.id.header)
    HeaderView headerView;
    /**
     * JSON source of the ten insurance names; the order of this array decides which EditText each
     * name is paired with when saving, so reordering it changes the saved string.
     */
    private String insuranceItems = "{\"values\":[\"交强险\",\"第三者责任险\",\"车辆损失险\",\"全车盗抢险\"," +
            "\"玻璃单独破碎险\",\"自燃损失险\",\"不计免赔特约险\",\"无过责任险\",\"车上人员责任险\",\"车身划痕险\"] }";
    /**
     * Filled from the "edit" intent extra in onActivityCreated; any value other than 1 leaves the
     * fields empty unless an insuranceDetail extra is present.
     */
    private int addOrEditInsuranceDetailFlag = 0;
    /**
     * Rebuilt from scratch on every press of the right header button and then copied to
     * CCApplication.insuranceDetail.
     */
    private String insuranceDetailArray;
    private List<String> insuranceList;
    @InjectView(R.id.et_insurance1)
    EditText etInsuranceFirst;
    @InjectView(R.id.et_insurance2)
    EditText etInsuranceSecond;
    @InjectView(R.id.et_insurance3)
    EditText etInsuranceThird;
    @InjectView(R.id.et_insurance4)
    EditText etInsuranceFourth;
    @InjectView(R.id.et_insurance5)
    EditText etInsuranceFifth;
    @InjectView(R.id.et_insurance6)
    EditText etInsuranceSixth;
    @InjectView(R.id.et_insurance7)
    EditText etInsuranceSeventh;
    @InjectView(R.id.et_insurance8)
    EditText etInsuranceEighth;
    @InjectView(R.id.et_insurance9)
    EditText etInsuranceNineth;
    @InjectView(R.id.et_insurance10)
    EditText etInsuranceTenth;
    private String editInsuranceDetail;
    /**
     * Fees in the order parsed from the incoming string; position i is shown in the i-th EditText.
     */
    private List<String> insuranceFee;
    /**
     * Names parsed alongside the fees; the fields are filled by position only, so these names are
     * not checked against insuranceList.
     */
    private List<String> insuranceName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Configures the shared header for this screen: close hidden, back shown, title set.
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.tvHeaderTitle.setText("保险明细");
        headerView.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without writing insuranceDetail, so the application keeps
                // whatever string it held before.
                getActivity().finish();
            }
        });
        // Must run before the save handler is used, because that handler reads insuranceList
        // indices 0 to 9.
        initInsuranceList();//初始化保险
        addOrEditInsuranceDetailFlag = getActivity().getIntent().
                getIntExtra("edit", 0);//1为编辑,0为新建
        editInsuranceDetail = getActivity().getIntent().getStringExtra("insuranceDetail");
        if (addOrEditInsuranceDetailFlag == 1) {
            initEditDetailInsurance(); //填入之前已经有过的保险数据
        }
        // Prefilling also happens whenever the extra is present, whatever the flag says; when both
        // hold, the second run rebuilds the lists and sets the same text again.
        if (editInsuranceDetail != null) {
            initEditDetailInsurance();//填入之前已经有过的保险数据
        }
        headerView.btnRight.setVisibility(View.VISIBLE);
        headerView.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from null makes the first concatenation begin with the four characters
                // "null", which the substring call below removes.
                insuranceDetailArray = null;
                // An empty field is saved as fee 0, so every one of the ten names always appears
                // in the output.
                if (!etInsuranceFirst.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(0)
                            + ":" + etInsuranceFirst.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(0) + ":0&";
                }
                if (!etInsuranceSecond.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(1)
                            + ":" + etInsuranceSecond.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(1) + ":0&";
                }
                if (!etInsuranceThird.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(2)
                            + ":" + etInsuranceThird.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(2)
                            + ":0&";
                }
                if (!etInsuranceFourth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(3)
                            + ":" + etInsuranceFourth.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(3) + ":0&";
                }
                if (!etInsuranceFifth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(4)
                            + ":" + etInsuranceFifth.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(4) + ":0&";
                }
                if (!etInsuranceSixth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(5)
                            + ":" + etInsuranceSixth.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(5) + ":0&";
                }
                if (!etInsuranceSeventh.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(6)
                            + ":" + etInsuranceSeventh.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(6) + ":0&";
                }
                if (!etInsuranceEighth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(7) + ":"
                            + etInsuranceEighth.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(7) + ":0&";
                }
                if (!etInsuranceNineth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(8) + ":" +
                            etInsuranceNineth.getText().toString() + "&";
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(8) + ":0&";
                }


                // The last pair gets no trailing "&", so splitting the saved string on "&" yields
                // exactly ten pieces.
                if (!etInsuranceTenth.getText().toString().equals("")) {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(9) + ":" +
                            etInsuranceTenth.getText().toString();
                } else {
                    insuranceDetailArray = insuranceDetailArray + insuranceList.get(9) + ":0";
                }

                // Drops the leading "null". Example: only the first field holds 500, giving
                // "null交强险:500&第三者责任险:0&…&车身划痕险:0", which becomes "交强险:500&第三者责任险:0&…&车身划痕险:0".
                insuranceDetailArray = insuranceDetailArray.substring(4, insuranceDetailArray.length());

                ((CCApplication) DetailInsuranceFragment.this.getActivity().getApplication()).
                        insuranceDetail = insuranceDetailArray;
                System.out.println(insuranceDetailArray);
                getActivity().finish();
            }
        });
    }

    /**
     * Parses the insuranceDetail extra, in the format written by the save handler, into parallel
     * name and fee lists and puts each non-zero fee into the matching field.
     */
    private void initEditDetailInsurance() {
        editInsuranceDetail = getActivity().getIntent().getStringExtra("insuranceDetail");
        insuranceFee = new ArrayList<>();
        insuranceName = new ArrayList<>();
        if (editInsuranceDetail != null) {
            if (editInsuranceDetail.length() > 0) {
                // Pieces are split on "&", then each piece on ":"; index 0 is the name and index 1
                // the fee, so names or fees holding either character would shift the values.
                String[] editInsuranceArray = editInsuranceDetail.split("&");
                for (int i = 0; i < editInsuranceArray.length; i++) {
                    String[] editItem = editInsuranceArray[i].split(":");
                    insuranceName.add(editItem[0]);
                    if (editItem[1] != null) {
                        System.out.println(editItem[0]);
                        System.out.println(editItem[1]);
                        insuranceFee.add(editItem[1]);
                    }
                }
            }
        }
        // A fee of "0" is left blank rather than shown; saving an empty field writes 0 again, so
        // an unedited round trip reproduces the same string.
        if (insuranceFee != null && insuranceFee.size() > 0) {
            // Reads indices 0 to 9, so the incoming string must hold ten pairs in the same order
            // as insuranceList.
            if (insuranceFee.get(0) != null && !insuranceFee.get(0).equals("0")) {
                etInsuranceFirst.setText(insuranceFee.get(0));
            }
            if (insuranceFee.get(1) != null && !insuranceFee.get(1).equals("0")) {
                etInsuranceSecond.setText(insuranceFee.get(1));
            }
            if (insuranceFee.get(2) != null && !insuranceFee.get(2).equals("0")) {
                etInsuranceThird.setText(insuranceFee.get(2));
            }
            if (insuranceFee.get(3) != null && !insuranceFee.get(3).equals("0")) {
                etInsuranceFourth.setText(insuranceFee.get(3));
            }
            if (insuranceFee.get(4) != null && !insuranceFee.get(4).equals("0")) {
                etInsuranceFifth.setText(insuranceFee.get(4));
            }
            if (insuranceFee.get(5) != null && !insuranceFee.get(5).equals("0")) {
                etInsuranceSixth.setText(insuranceFee.get(5));
            }
            if (insuranceFee.get(6) != null && !insuranceFee.get(6).equals("0")) {
                etInsuranceSeventh.setText(insuranceFee.get(6));
            }
            if (insuranceFee.get(7) != null && !insuranceFee.get(7).equals("0")) {
                etInsuranceEighth.setText(insuranceFee.get(7));
            }
            if (insuranceFee.get(8) != null && !insuranceFee.get(8).equals("0")) {
                etInsuranceNineth.setText(insuranceFee.get(8));
            }
            if (insuranceFee.get(9) != null && !insuranceFee.get(9).equals("0")) {
                etInsuranceTenth.setText(insuranceFee.get(9));
            }
        }
    }

    /**
     * Fills insuranceList from the embedded JSON; if parsing fails the stack trace is printed and
     * the list stays empty.
     */
    private void initInsuranceList() {
        insuranceList = new ArrayList<String>();
        try {
            JSONObject insuranceItem = new JSONObject(insuranceItems);
            JSONArray insuranceArray = insuranceItem.getJSONArray("values");
            for (int j = 0; j < insuranceArray.length(); j++) {
                insuranceList.add(insuranceArray.getString(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts analytics page timing under this fragment's name when the hosting container reports
     * it as selected.
     */
    @Override
    public void onSelected() {
        MobclickAgent.onPageStart("DetailInsuranceFragment");
    }

    /**
     * Ends the analytics page timing started in onSelected, using the same page name so the two
     * calls pair up.
     */
    @Override
    public void onUnSelected() {
        MobclickAgent.onPageEnd("DetailInsuranceFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must provide the header and et_insurance1 to et_insurance10 ids that
        // the injected fields expect.
        return inflater.inflate(R.layout.fragment_detail_insurance, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
