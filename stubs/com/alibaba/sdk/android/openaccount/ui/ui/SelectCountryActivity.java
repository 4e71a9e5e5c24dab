// Stand-in for the sign-in SDK's country code list: the countries of string-array ali_sdk_openaccount_countries;
// a tap answers RESULT_OK with extra "countryCode" (dialling code, e.g. "49").
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceUtils.getString(this, "ali_sdk_openaccount_text_select_country"));
        final List<String> codes = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (String entry : getResources().getStringArray(ResourceUtils.getIdentifier(this, "array",
                "ali_sdk_openaccount_countries"))) {
            String[] parts = entry.split("\\|");
            rows.add(parts[0] + "  +" + parts[1]);
            codes.add(parts[1]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("countryCode", codes.get(position)));
            finish();
        });
        setContentView(list);
    }
}
