/*
 * Three-column picker for province, city and county. A tap in one column clears the columns to its
 * right and asks the presenter for the next level. The presenter answers through loadSucceed with
 * a level constant that picks which adapter gets the list. A tap in the last column, or on an
 * optional "all" row, returns the chosen code and names to the caller through setResult and
 * finish. The PARAM_ALL bit mask decides which columns get that leading "all" row.
 */
package com.welteria.app.ui.driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.mvp.contract.CityContract;
import com.welteria.app.mvp.presenter.CityPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;

import java.util.List;

public class CityListActivity extends BaseActivity implements CityContract.CityView {

    private static final String TAG = "CityListActivity";

    /**
     * Intent extra holding the bit mask built from the TYPE_ALL constants; it is read in
     * onInitData.
     */
    public static final String PARAM_ALL = "CityListActivity_all";
    public static final String RESULT_ID = "CityListActivity_id";
    public static final String RESULT_ADDRESS = "CityListActivity_address";
    public static final String RESULT_PROVINCE = "CityListActivity_province";
    public static final String RESULT_CITY = "CityListActivity_city";
    public static final String RESULT_COUNTY = "CityListActivity_county";
    public static final String RESULT_TYPE = "CityListActivity_type";

    /**
     * Bit flags for PARAM_ALL and also the values sent back as RESULT_TYPE: county 1, city 2,
     * province 4. TYPE_ALL_ALL is 7 = 1 | 2 | 4, which puts an "all" row in every column.
     */
    public static final int TYPE_ALL_NONE = 0;
    public static final int TYPE_ALL_COUNTY = 1;
    public static final int TYPE_ALL_CITY = 2;
    public static final int TYPE_ALL_PROVINCE = 4;
    public static final int TYPE_ALL_ALL = 7;

    /**
     * Level codes passed to loadCity and handed back to loadSucceed to choose the column that
     * receives the result.
     */
    private static final int LOAD_PROVINCE = 1;
    private static final int LOAD_TOWN = 2;
    private static final int LOAD_COUNTY = 3;

    private CityAdapter mAdapter1, mAdapter2, mAdapter3;

    private CityContract.CityPresenter mCityPresenter = new CityPresenterImpl(this);

    private ListView listview1, listview2, listview3;
    private ProgressDialogCus mProgressDialogCus;

    /**
     * Names picked so far, with all whitespace removed; changePage joins them for RESULT_ADDRESS,
     * as province + city + county.
     */
    private String provinceAddress = "";
    private String townAddress = "";
    private String countyAddress = "";

    private int isShowAll = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // Requests the province list; the result arrives in loadSucceed with LOAD_PROVINCE.
        mCityPresenter.loadCity(0, LOAD_PROVINCE);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The default of 0 means no "all" rows, so only a county tap can finish the screen.
        isShowAll = getIntent().getIntExtra(PARAM_ALL, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listview1 = (ListView) findViewById(R.id.province_list);
        listview2 = (ListView) findViewById(R.id.city_list);
        listview3 = (ListView) findViewById(R.id.area_list);

        mAdapter1 = new CityAdapter(this, new CityAdapter.ItemSelectListener() {

            @Override
            public void onSelect(PositionBean position, int index) {
                // Clearing the city and county names keeps names from an earlier, deeper pick out
                // of the result.
                provinceAddress = position.getTitle().trim().replaceAll("\\s", "");
                townAddress = countyAddress = "";

                // Index 0 is an "all" row only when the PROVINCE bit made loadSucceed insert one.
                // Picking it returns at once with code 0 and type -1.
                if ((isShowAll & TYPE_ALL_PROVINCE) == TYPE_ALL_PROVINCE && index == 0) {
                    changePage(position.getCode(), -1);
                } else {
                    // Both deeper columns are emptied and redrawn before the new request, so no
                    // county from the previous province stays visible. clearList also drops their
                    // selection.
                    mAdapter2.clearList();
                    mAdapter2.notifyDataSetChanged();

                    mAdapter3.clearList();
                    mAdapter3.notifyDataSetChanged();

                    mCityPresenter.loadCity(position.getCode(), LOAD_TOWN);
                }
            }
        });

        mAdapter2 = new CityAdapter(this, new CityAdapter.ItemSelectListener() {
            @Override
            public void onSelect(PositionBean position, int index) {
                townAddress = position.getTitle().trim().replaceAll("\\s", "");
                countyAddress = "";
                // With the CITY bit, row 0 is the "全" row that carries the province code, so the
                // caller gets that province code with TYPE_ALL_CITY.
                if ((isShowAll & TYPE_ALL_CITY) == TYPE_ALL_CITY && index == 0) {
                    changePage(position.getCode(), TYPE_ALL_CITY);
                } else {
                    mAdapter3.clearList();
                    mAdapter3.notifyDataSetChanged();
                    mCityPresenter.loadCity(position.getCode(), LOAD_COUNTY);
                }
            }
        });

        mAdapter3 = new CityAdapter(this, new CityAdapter.ItemSelectListener() {
            @Override
            public void onSelect(PositionBean position, int index) {
                countyAddress = position.getTitle().trim().replaceAll("\\s", "");

                // Any county tap finishes the screen. Row 0 with the COUNTY bit reports the city
                // code as TYPE_ALL_COUNTY; any other row reports its own code as TYPE_ALL_NONE.
                if ((isShowAll & TYPE_ALL_COUNTY) == TYPE_ALL_COUNTY && index == 0) {
                    changePage(position.getCode(), TYPE_ALL_COUNTY);
                } else {
                    changePage(position.getCode(), TYPE_ALL_NONE);
                }
            }
        });

        listview1.setAdapter(mAdapter1);
        listview2.setAdapter(mAdapter2);
        listview3.setAdapter(mAdapter3);

        // Shared by showProgress and hideProgress, which the presenter calls around each load.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Packs the code, the type and the names into the result Intent and closes the screen.
     * Example: picking a city-wide row returns the province name in RESULT_PROVINCE and that row's
     * "全" title in RESULT_CITY, while RESULT_COUNTY stays empty.
     */
    private void changePage(int id, int type) {

        Intent intent = new Intent();

        intent.putExtra(RESULT_ID, id);

        intent.putExtra(RESULT_TYPE, type);

        intent.putExtra(RESULT_PROVINCE, provinceAddress);

        intent.putExtra(RESULT_CITY, townAddress);

        intent.putExtra(RESULT_COUNTY, countyAddress);

        intent.putExtra(RESULT_ADDRESS, provinceAddress + townAddress + countyAddress);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void loadSucceed(List<PositionBean> cityBeans, int level) {
        switch (level) {
            case LOAD_PROVINCE:

                // The list is changed in place; the national row goes at index 0, which is the
                // index the province listener tests.
                if ((isShowAll & TYPE_ALL_PROVINCE) == TYPE_ALL_PROVINCE) {
                    cityBeans.add(0, new PositionBean().setCode(0).setTitle("全国"));
                }
                mAdapter1.setData(cityBeans);
                break;
            case LOAD_TOWN:
                // The city-wide row copies the code and title of the selected province. It is
                // skipped when no province is selected, which also keeps index 0 an ordinary city.
                if ((isShowAll & TYPE_ALL_CITY) == TYPE_ALL_CITY && mAdapter1.getSelectCity() != null) {
                    PositionBean positionBean = mAdapter1.getSelectCity();
                    cityBeans.add(0, new PositionBean().setCode(positionBean.getCode()).setTitle("全" + positionBean.getTitle()));
                }
                mAdapter2.setData(cityBeans);
                break;
            case LOAD_COUNTY:
                // Same rule one level down, using the city selected in the second column.
                if ((isShowAll & TYPE_ALL_COUNTY) == TYPE_ALL_COUNTY && mAdapter2.getSelectCity() != null) {
                    PositionBean positionBean = mAdapter2.getSelectCity();
                    cityBeans.add(0, new PositionBean().setCode(positionBean.getCode()).setTitle("全" + positionBean.getTitle()));
                }
                mAdapter3.setData(cityBeans);
                break;
        }
    }

    @Override
    public void loadFailure(String msg) {
        // The failure message is only shown; the columns keep whatever they held before the
        // request.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
