/*
 * Web debug menu with two entries: typing a URL into a dialog, or scanning a QR code with
 * WebScanActivity. Both paths start BoneWebActivity, which is looked up by class name at run time,
 * and pass the URL as the Intent data. The scan path comes back through onActivityResult:
 * WebScanActivity finishes with result code 100 and a "barCode" extra, and only that result code
 * is handled. If the class cannot be loaded, the stack trace is printed and no page opens.
 */
package com.aliyun.iot.aep.page.debug.web;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.util.ASlideDialog;
import com.aliyun.iot.ilop.BaseActivity;

public class WebActivity extends BaseActivity {

    public ListView lv_debug;//调试项


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is only set by WebScanActivity's finishWithRequest, which always
        // attaches "barCode". Leaving the scanner with back gives RESULT_CANCELED, which is
        // ignored here.
        if (resultCode == 100) {
            String barCode = data.getStringExtra("barCode");
            //跳转到web的url
            if (!barCode.regionMatches(true, 0, "http", 0, 4) && !barCode.regionMatches(true, 0, "https", 0, 5)) {
                Toast.makeText(getApplicationContext(), "URL不正确", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Resolved by name at run time, so it only needs to exist in the running app;
                    // if it is missing, the exception is caught and nothing opens.
                    Class bonewebActivityClass = Class.forName("com.aliyun.iot.aep.page.container.BoneWebActivity");
                    Intent intent = new Intent(this, bonewebActivityClass);
                    intent.setData(Uri.parse(barCode));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarColorWhite();
        setContentView(R.layout.activity_webswitch);
        ImageView imageViewBack = (ImageView) findViewById(R.id.topbar_back_imageview);
        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WebActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.topbar_title_textview);
        title.setText(R.string.web_debug);

        // The order of this array sets the positions in the switch below: index 0 opens the URL
        // dialog and index 1 opens the scanner.
        String[] strs = new String[]{getResources().getString(R.string.url_debug),
                getResources().getString(R.string.scan_load_debug)};
        lv_debug = (ListView) findViewById(R.id.lv_debug);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs);
        lv_debug.setAdapter(adapter);
        lv_debug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        final Dialog webDialog = ASlideDialog.newInstance(WebActivity.this, ASlideDialog.Gravity.Center, R.layout.rncontainer_debug_ip_dialog);//弹出提示框的视图
                        final EditText webeditText = (EditText) webDialog.findViewById(R.id.rncontainer_debug_ip_edittext);//ip输入框
                        TextView city = (TextView) webDialog.findViewById(R.id.tv_title);
                        city.setText(R.string.input_web_address);
                        webDialog.findViewById(R.id.rncontainer_debug_ip_ok_textview).setOnClickListener(new View.OnClickListener() {//确认
                            @Override
                            public void onClick(View v) {
                                Class bonewebActivityClass = null;
                                try {
                                    // Unlike the scan path, the typed text is only trimmed and
                                    // never checked for a scheme.
                                    bonewebActivityClass = Class.forName("com.aliyun.iot.aep.page.container.BoneWebActivity");
                                    Intent intent = new Intent(WebActivity.this, bonewebActivityClass);
                                    intent.setData(Uri.parse(webeditText.getText().toString().trim()));
                                    startActivity(intent);
                                    // Dismissed only after startActivity returns, so the dialog
                                    // stays open if the class lookup fails.
                                    webDialog.dismiss();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        webDialog.findViewById(R.id.rncontainer_debug_ip_cancel_textview).setOnClickListener(new View.OnClickListener() {//取消
                            @Override
                            public void onClick(View v) {
                                webDialog.dismiss();
                            }
                        });
                        // A tap outside the dialog closes it the same way as the cancel button.
                        webDialog.setCanceledOnTouchOutside(true);
                        webDialog.show();

                        break;
                    case 1:

                        Intent intent = new Intent(WebActivity.this, WebScanActivity.class);
                        // Request code 100 is not checked on return; onActivityResult tests only
                        // the result code.
                        startActivityForResult(intent, 100);
                        break;
                }
            }
        });
    }


}
