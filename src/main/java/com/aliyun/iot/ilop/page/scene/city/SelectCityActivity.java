/*
 * Single-screen place search. onCreate wires the back button, and wires both the search button and
 * the keyboard's search action to search, which asks the home module for matching places.
 * showCities stores the answer in mCities and fills the list with display names in the same order,
 * so a tapped row's position indexes straight into mCities for selectCity. Answers that arrive
 * while the page is finishing are dropped.
 */
package com.aliyun.iot.ilop.page.scene.city;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

/**
 * 选择城市 (https://com.aliyun.iot.ilop/page/scene/selectCity)
 * Searches the places the cloud knows by name and hands the tapped one back to the caller as
 * extras locationId, countryName, administrativeAreaName and locationName (result OK).
 */
public class SelectCityActivity extends BaseActivity {

    public static final String TAG = "SelectCityActivity";

    public EditText mSearchEt;
    public TextView mEmptyTv;
    public ListView mCityLv;
    public ArrayAdapter<String> mCityAdapter;
    /**
     * Kept in step with the adapter's rows; each answer replaces it rather than adding to it.
     */
    public List<LocationInfoResponse> mCities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_select_city);
        initAppBar();
        UINavigationBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(R.string.scene_select_city);
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        mSearchEt = findViewById(R.id.scene_city_search_et);
        mEmptyTv = findViewById(R.id.scene_city_empty_tv);
        mCityLv = findViewById(R.id.scene_city_lv);
        // The adapter holds only display strings, so the place objects live in mCities next to it.
        mCityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mCityLv.setAdapter(mCityAdapter);
        mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position equals the index in mCities because showCities adds one name per
                // place, in list order.
                selectCity(mCities.get(position));
            }
        });
        findViewById(R.id.scene_city_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key runs a query. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asks the cloud for the places matching the typed text; an empty text sends nothing.
     */
    private void search() {
        String keyword = mSearchEt.getText().toString().trim();
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        // A missing home module also sends nothing and leaves the list as it was.
        if (TextUtils.isEmpty(keyword) || homeModule == null) {
            return;
        }
        homeModule.queryLocationInfo(keyword, new ApiCallback<QueryLocationInfoResponse>() {
            @Override
            public void onSuccess(QueryLocationInfoResponse result) {
                // A page that is already closing ignores the answer rather than filling views it
                // is leaving.
                if (isFinishing()) {
                    return;
                }
                // A null answer or a null data list is shown as an empty result, which brings up
                // the empty text.
                showCities(result == null || result.getData() == null
                        ? new ArrayList<LocationInfoResponse>() : result.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure only logs and toasts the message, and the previous list stays on
                // screen.
                ILog.e(TAG, "query location failed: " + code + " " + msg);
                if (!isFinishing()) {
                    LinkToast.makeText(SelectCityActivity.this, msg).show();
                }
            }
        });
    }

    private void showCities(List<LocationInfoResponse> cities) {
        mCities = cities;
        List<String> names = new ArrayList<>();
        for (LocationInfoResponse city : cities) {
            // City, area and country, skipping the parts the place has not got.
            StringBuilder name = new StringBuilder();
            for (String part : new String[]{city.getLocationName(), city.getAdministrativeAreaName(), city.getCountryName()}) {
                if (!TextUtils.isEmpty(part)) {
                    // Name "A", empty area and country "C" give "A, C"; the separator goes only
                    // before a part that follows another.
                    name.append(name.length() > 0 ? ", " : "").append(part);
                }
            }
            names.add(name.toString());
        }
        // ArrayAdapter's clear and addAll notify the list themselves, so no separate refresh call
        // is needed.
        mCityAdapter.clear();
        mCityAdapter.addAll(names);
        mEmptyTv.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the place with the extras the callers (home detail, home page weather) read.
     */
    private void selectCity(LocationInfoResponse city) {
        Intent data = new Intent();
        // All four values go back as extras of one RESULT_OK intent. Backing out with the back
        // button finishes without setting any result.
        data.putExtra("locationId", city.getLocationId());
        data.putExtra("countryName", city.getCountryName());
        data.putExtra("administrativeAreaName", city.getAdministrativeAreaName());
        data.putExtra("locationName", city.getLocationName());
        setResult(RESULT_OK, data);
        finish();
    }
}
