/*
 * Shows a country and region list and, after the user confirms a choice, stores it, handles the
 * service agreement and leaves the screen by the route matching its caller. Country beans from
 * CountryUtils become CountryModel rows through setCountryModel, and getCountryNames sorts them
 * and puts hot countries in a group at the front. ListAdapter turns that list into rows and also
 * fills the shared alphaIndexer and sections, which LetterListViewListener reads to scroll the
 * list and show a floating letter. A row click or the stored country feeds onClick, which leads to
 * showSwitchServer, then onAgreement, an optional agreement dialog, and finally jumpInterface.
 * Agreement acceptance and SDK initialisation are remembered as SpUtil boolean flags, so the
 * dialogs and SDKHelper.init are skipped on later visits.
 */
package com.aliyun.iot.ilop.startpage.list.main.countryselect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.model.GetCountryNameSort;
import com.aliyun.iot.LinkAlertChinaMainlandAgreementDialog;
import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.bean.CountryBean;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.startpage.R;
import com.aliyun.iot.ilop.startpage.list.main.view.MyLetterListView;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkAlertOverseasAgreementDialog;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.LoginUtils;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.view.OATitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import android.support.v4.content.ContextCompat;

/**
 * 选择国家和地区列表
 */
public class CountryListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CountryListActivity";

    public static final int ACCESS_COARSE_LOCATION1 = 1;
    /**
     * Rows come from adapter, which is replaced on every setAdapter call, so onResume swaps in a
     * fresh adapter.
     */
    public ListView mCountryList;
    /**
     * Hot entries first, then all countries sorted by getComparatorFiled; rebuilt in onCreate and
     * again in every onResume.
     */
    public ArrayList<CountryModel> mCountryNames;
    public List<CountryBean> mCountryDTOS;
    public TextView overlay;
    public MyLetterListView letterListView;
    public BaseAdapter adapter;
    /**
     * Maps each group key (first sort letter, or "." for the hot group) to the index of the
     * group's first row; each ListAdapter constructor replaces it.
     */
    public HashMap<String, Integer> alphaIndexer;
    /**
     * Same length as the row list; only a group's first index holds its key and every other slot
     * stays null, so it is read only at indexes taken from alphaIndexer.
     */
    public String[] sections;

    /**
     * Created on the main thread, so overlayThread runs there and may change the overlay view.
     */
    public Handler handler = new Handler();
    public OverlayThread overlayThread;
    public WindowManager windowManager;

    public OATitleBar country_title;
    public Button btn_select_country;
    /**
     * Row chosen by the last click; when still null, onClick falls back to the stored country.
     */
    public CountryModel current_country_model;

    public LinkAlertDialog mLinkAlertDialog;
    public static final String ENTRANCE_APP = "app";
    public static final String ENTRANCE_LOGIN = "login";

    public GetCountryNameSort countryNameSort = new GetCountryNameSort();

    /**
     * "app" makes the overlay text blue; only "login" refreshes the check marks when a row is
     * clicked.
     */
    public String mEntrance = ENTRANCE_LOGIN;

    public final String COUNTRY_ENTRANCE_ACTIVITY = "countryList_entrance_activity";
    //已登录阿里云账户进行设置，标识来自 LoginActivity
    public final String OALOGIN = "OALogin";
    //未登录阿里云账户情况进行设置国家码，标识来自 WelcomeActivity 登录
    public final String WELCOME_OALOGIN = "Welcome_OALogin";
    //未登录阿里云账户情况进行设置国家码，标识来自 WelcomeActivity 注册
    public final String WELCOME_REGISTER = "Welcom_Register";
    //自动登录流程中，标识来自 WelcomeActivity
    public final String WELCOME_AUTOLOGIN = "Welcom_AutoLogin";
    //已登录阿里云账户进行设置的返回结果码
    public final int RESULTCODE = 1283;
    //自动登录流程时的返回结果码
    public final int RESULTCODE_AUTO = 1284;
    /**
     * Picks the exit route in jumpInterface and whether onAgreement skips the overseas agreement;
     * if the extra is missing it stays null and no route matches.
     */
    public String mEntranceActivity = "";

    public LinkAlertChinaMainlandAgreementDialog linkAlertChinaMainlandAgreementDialog;
    public LinkAlertOverseasAgreementDialog linkAlertOverseasAgreementDialog;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_country) {
            //点击后选择国家码，校验国家是否变更，再进行相应的设置
            String countryCodeAbb = CountryUtils.getDomainAbbreviationCountryCode();
            // Only when nothing was clicked: the loop keeps the last row whose abbreviation equals
            // the stored one, and if none matches an empty model is passed on.
            if (current_country_model == null && !TextUtils.isEmpty(countryCodeAbb)) {
                current_country_model = new CountryModel();
                for (CountryModel item : mCountryNames) {
                    if (item.getDomainAbbreviation().equals(countryCodeAbb)) {
                        current_country_model = item;
                    }
                }
            }
            showSwitchServer(current_country_model);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);
        // If reading the extras throws, the code falls back to the login entrance and the
        // logged-in route, so jumpInterface still ends with a result and finish.
        try {
            //依据启动 CountryListActivity 进行参数传递，标识启动入口，以进行不同的逻辑处理
            mEntrance = getIntent().getStringExtra("entrance");
            mEntranceActivity = getIntent().getStringExtra(COUNTRY_ENTRANCE_ACTIVITY);
            if (mEntrance == null) {
                mEntrance = ENTRANCE_LOGIN;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEntrance = ENTRANCE_LOGIN;
            mEntranceActivity = OALOGIN;
        }

        country_title = findViewById(R.id.country_title);
        btn_select_country = findViewById(R.id.btn_select_country);
        mCountryList = findViewById(R.id.country_list);
        letterListView = findViewById(R.id.countryLetterListView);


        country_title.setType(0);

        //设置沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this);
        //设置标题名称来源于 string.xml
        country_title.setTitle(getString(R.string.country_region));
        //默认点击不可用，设置透明度
        btn_select_country.setAlpha(0.5f);
        btn_select_country.setVisibility(View.VISIBLE);
        //设置点击监听器
        btn_select_country.setOnClickListener(this);

        //设置区域说明文档来自于 string.xml
        country_title.setDesc(getResources().getString(R.string.please_note_country1));

        //大小通过定义的参数值确定
        country_title.setTitleSize(getResources().getDimension(R.dimen.login_select_country_title_size));
        //通过点击返回按钮触发回退
        country_title.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        country_title.getmTitle().setTextColor(getResources().getColor(R.color.color_custom_account_login_title));
        country_title.getmDesc().setTextColor(getResources().getColor(R.color.color_custom_account_login_title));
        //针对 Android 版本 >= 21 设置后退按钮的颜色，
        //颜色设置取自 colors.xml
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            country_title.getmBtnBack().setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_account_back_arrow_tint)));
        }

        // Must be loaded before getCountryNames, which reads this list.
        mCountryDTOS = CountryUtils.GetCountryBeanList(this);
        //调用方法>>依据国家名称进行排序后的结果
        mCountryNames = getCountryNames();

        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Placeholder; the ListAdapter built in setAdapter replaces this map.
        alphaIndexer = new HashMap<String, Integer>();
        overlayThread = new OverlayThread();
        // Uses mEntrance, so it runs after the extras have been read.
        initOverlay();

        setAdapter(mCountryNames);
        //设置条目的单击监听器，内部类 CityListOnItemClick 实现条目单击的逻辑处理
        mCountryList.setOnItemClickListener(new CityListOnItemClick());
    }

    /**
     * Inflates the floating letter view and adds it as a separate window; FLAG_NOT_TOUCHABLE and
     * FLAG_NOT_FOCUSABLE let touches reach the list beneath it, and onDestroy removes the view.
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        //屏幕上显示当前字母的悬浮层
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        //app 入口时，overlay 字体颜色为蓝色
        if (ENTRANCE_APP.equalsIgnoreCase(mEntrance)) {
            overlay.setTextColor(getResources().getColor(R.color.color_FF0079FF));
        }
        // 设置布局参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        //将view添加到窗口中
        windowManager.addView(overlay, params);
    }


    /**
     * 自定义的内部类<br>
     * 包含右侧字母列表导航的触摸事件回调接口<br>
     * 并实现滚动列表到对应字母的初始索引位置
     */
    public class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        private LetterListViewListener() {
        }

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no group in the list are ignored, so touching them neither scrolls nor
            // shows the overlay.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // Scrolls to the group's first row: the list has no header row.
                mCountryList.setSelection(position);
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first means each new letter restarts the 700 ms delay,
                // so the overlay stays up while the finger keeps moving.
                handler.removeCallbacks(overlayThread);
                // 延迟 700 毫秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 700);
            }
        }

    }

    /**
     * 设置适配器直接初始化 adapter 传入参数为名称字母排序后的结果
     *
     * @param list
     */
    private void setAdapter(List<CountryModel> list) {
        // With a null list the previous adapter and index stay in place.
        if (list != null) {
            adapter = new ListAdapter(this, list);
            mCountryList.setAdapter(adapter);
        }
    }

    /**
     * 获取国家名称列表<br>
     * 按名称排序，并在列表前部插入热门国家
     *
     * @return
     */
    private ArrayList<CountryModel> getCountryNames() {
        ArrayList<CountryModel> models = new ArrayList<CountryModel>();
        String countryCodeAbb = CountryUtils.getDomainAbbreviationCountryCode();
        // Every bean becomes a row; a row is checked when its abbreviation equals the stored one,
        // and that match also enables the button and makes it opaque.
        for (int i = 0; i < mCountryDTOS.size(); i++) {
            CountryModel model = setCountryModel(mCountryDTOS.get(i), null);
            if (!TextUtils.isEmpty(countryCodeAbb) && countryCodeAbb.equals(mCountryDTOS.get(i).getDomain_abbreviation())) {
                model.setSelected(true);
                btn_select_country.setEnabled(true);
                btn_select_country.setAlpha(1.0f);
            } else {
                model.setSelected(false);
            }
            models.add(model);
        }
        // Orders by pinyin under a CN locale and by area name otherwise, through the comparator
        // key set in setCountryModel; String.compareTo compares char by char, so upper and lower
        // case sort apart.
        Collections.sort(models, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel o1, CountryModel o2) {
                return o1.getComparatorFiled().compareTo(o2.getComparatorFiled());
            }
        });
        // The returned list is the same object as models, which is changed in place, so the return
        // value is not needed here.
        getHotAndAllCountry(models, mCountryDTOS);
        return models;
    }

    //在列表前部添加热门国家内容
    private ArrayList<CountryModel> getHotAndAllCountry(ArrayList<CountryModel> models, List<CountryBean> mCountryDTOS) {
        // Each hot entry is inserted at index i, which keeps the hot list's own order ahead of
        // every sorted row; hot countries therefore also keep their row in the sorted part.
        ArrayList<CountryBean> hotCountryList = (ArrayList<CountryBean>) CountryUtils.getHotCountryListFromCode(mCountryDTOS);
        ArrayList<CountryModel> models1 = models;
        String countryCodeAbb = CountryUtils.getDomainAbbreviationCountryCode();
        for (int i = 0; i < hotCountryList.size(); i++) {
            // A "." key puts every hot row in one group, which getView labels with the hot country
            // string.
            CountryModel model = setCountryModel(hotCountryList.get(i), ".");

            models1.add(i, model);
            if (!TextUtils.isEmpty(countryCodeAbb) && countryCodeAbb.equals(hotCountryList.get(i).getDomain_abbreviation())) {
                model.setSelected(true);
                btn_select_country.setEnabled(true);
                btn_select_country.setAlpha(1.0f);
            } else {
                model.setSelected(false);
            }

        }
        return models1;
    }

    //设置国家条目内容
    private CountryModel setCountryModel(CountryBean item, String sort) {
        // The device locale's country, not the app's stored country, decides whether pinyin or the
        // area name is used for sorting and grouping.
        String locale = getResources().getConfiguration().locale.getCountry();
        CountryModel model = new CountryModel();
        if ("CN".equals(locale)) {
            model.setCountryName(item.getArea_name());
            model.setComparatorFiled(item.getPinyin());

            if (TextUtils.isEmpty(sort)) {
                // The group key is the first character of the sort letter that GetCountryNameSort
                // gives for the pinyin; rows with the same key form one group and section.
                model.setNameSort(countryNameSort.getSortLetterBySortKey(item.getPinyin()).substring(0, 1));
            } else {
                model.setNameSort(sort);
            }

        } else {
            model.setCountryName(item.getArea_name());
            model.setComparatorFiled(item.getArea_name());
            if (TextUtils.isEmpty(sort)) {
                model.setNameSort(countryNameSort.getSortLetterBySortKey(item.getArea_name()).substring(0, 1));

            } else {
                model.setNameSort(sort);
            }

        }
        model.setAreaCode(item.getCode());
        model.setDomainAbbreviation(item.getDomain_abbreviation());

        return model;
    }


    //延迟隐藏悬浮层

    public class OverlayThread implements Runnable {

        /**
         * A single instance is reused so handler.removeCallbacks can cancel a pending hide.
         */
        private OverlayThread() {
        }

        @Override
        public void run() {
            // GONE and INVISIBLE both hide it; onTouchingLetterChanged sets it VISIBLE again.
            overlay.setVisibility(View.GONE);
        }

    }


    /**
     * 非静态的内部类适配器<br>
     * 显示左侧国家列表<br>
     * 外部构建此适配器时传入当前的上下文和具体数据列表等参数
     */
    public class ListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<CountryModel> list;

        /**
         * 适配器初始化时的构造器<br>
         * 传入上下文和数据列表，并建立字母索引
         *
         * @param context
         * @param list
         */
        public ListAdapter(Context context, List<CountryModel> list) {

            // Besides binding rows, the constructor rebuilds the activity's shared alphaIndexer
            // and sections, so the letter bar always matches the adapter that was built last.
            this.inflater = LayoutInflater.from(context);
            this.list = list;

            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            //将内容放入索引列表中
            for (int i = 0; i < list.size(); i++) {
                // 当前首字母
                String currentStr = list.get(i).getNameSort();
                // 上一个首字母
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getNameSort();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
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
            final ViewHolder holder;
            View item = convertView;
            // Recycled rows reuse their ViewHolder from the tag, so every view property is set
            // again below and none can carry over from an earlier row.
            if (convertView == null) {
                item = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();

                holder.alpha = (TextView) item.findViewById(R.id.alpha);
                holder.name = (TextView) item.findViewById(R.id.name);
                holder.code = (ImageView) item.findViewById(R.id.code);

                holder.view_item_top_line = item.findViewById(R.id.view_item_top_line);
                holder.rl_item = item.findViewById(R.id.rl_item);

                item.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.alpha.setBackgroundColor(getResources().getColor(R.color.color_1AF5F5F5));
            holder.alpha.setTextColor(getResources().getColor(R.color.color_custom_account_country_item_name));
            holder.name.setTextColor(getResources().getColor(R.color.color_custom_account_country_item_name));
            holder.code.setBackgroundResource(R.drawable.page_start_country_selected);
            holder.name.setText(list.get(position).getCountryName());
            //记录默认选中项
            if (list.get(position).isSelected()) {
                holder.code.setVisibility(View.VISIBLE);
            } else {
                holder.code.setVisibility(View.GONE);
            }
            String currentStr = list.get(position).getNameSort();
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
            // Uses the same test as the constructor, so a header shows exactly at the indexes
            // stored in alphaIndexer, and the divider line is hidden on those rows.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                if (".".equals(currentStr)) {
                    currentStr = CountryListActivity.this.getString(R.string.account_hot_country);
                }
                holder.alpha.setText(currentStr);

                holder.view_item_top_line.setVisibility(View.GONE);
            } else {
                holder.alpha.setVisibility(View.GONE);

                holder.view_item_top_line.setVisibility(View.VISIBLE);

            }
            return item;
        }

        public class ViewHolder {
            public TextView alpha;
            public TextView name;
            //选中标记
            public ImageView code;
            //条目上方的分隔线
            public View view_item_top_line;
            //条目根布局
            public RelativeLayout rl_item;

            private ViewHolder() {
            }
        }

    }

    /**
     * 条目单击的具体逻辑处理类<br>
     * 记录选中的国家并刷新选中状态
     */
    public class CityListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The list has no header rows, so i is a direct index into the adapter's list.
            if (i >= 0) {
                btn_select_country.setEnabled(true);
                btn_select_country.setAlpha(1.0f);
                //选择国家
                current_country_model = (CountryModel) mCountryList.getAdapter().getItem(i);
                if (ENTRANCE_LOGIN.equals(mEntrance)) {
                    // Marks by area code, so when a country has both a hot row and a sorted row,
                    // both are checked.
                    for (int index = 0; index < mCountryNames.size(); index++) {
                        CountryModel item = mCountryNames.get(index);
                        //通过 get 方法获取属性 isSelected 的内容
                        if (item.getAreaCode().equals(current_country_model.getAreaCode())) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Asks for confirmation first; Cancel only closes the dialog and keeps the current choice. OK
     * saves the abbreviation and area code through CountryUtils before the agreement step, and
     * jumpInterface saves them again later.
     */
    private void showSwitchServer(final CountryModel countrymodel) {
        String tipText = getString(R.string.please_note_country1);


        mLinkAlertDialog = new LinkAlertDialog.Builder(this)
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(tipText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LinkAlertDialog componentAlertDialog) {
                        mLinkAlertDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog componentAlertDialog) {

                        mLinkAlertDialog.dismiss();

                        CountryUtils.setDomainAbbreviationCountryCode(countrymodel.getDomainAbbreviation());
                        CountryUtils.setSelectedCountryCode(countrymodel.getAreaCode());
                        //处理协议确认，进行下一步事项
                        onAgreement(countrymodel);
                    }
                }).create();

        mLinkAlertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        ILog.d(TAG, "onResume");
        //刷新国家码数据源
        mCountryNames = getCountryNames();
        //重新刷新国家码列表
        setAdapter(mCountryNames);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onDestroy() {
        // 移除布局
        if (windowManager != null) {
            if (overlay != null) {
                // The overlay was added to the window manager in initOverlay, so it has to be
                // removed explicitly before the activity goes away.
                windowManager.removeViewImmediate(overlay);
            }
        }
        //销毁前移除显示框
        if (mLinkAlertDialog != null) {
            mLinkAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An area code of "86" goes through the mainland agreement flag. Other codes coming from the
     * welcome login route only make sure the SDK is initialised once, with no dialog. All other
     * routes check the overseas agreement flag. In every branch, jumpInterface runs once the
     * needed flag is set.
     */
    private void onAgreement(CountryModel countryCodeModel) {

        //当选择中国时，需要对协议进行特殊处理
        if ("86".endsWith(countryCodeModel.getAreaCode())) {
            //是否同意协议
            boolean value = SpUtil.getBoolean(getApplicationContext(), "commit_china_mainland_agreement", false);
            if (value) {
                jumpInterface(countryCodeModel);
            } else {
                //创建并显示同意协议对话框文件
                showAgreementText(countryCodeModel);
            }
        } else {
            //系统初始化接口调用，避免二次调用
            if (WELCOME_OALOGIN.equalsIgnoreCase(mEntranceActivity)) {
                //是否已进行SDK初始化
                boolean value = SpUtil.getBoolean(getApplicationContext(), "is_init_sdk", false);
                if (value) {
                    jumpInterface(countryCodeModel);
                } else {
                    SDKHelper.init(AApplication.getInstance());
                    SpUtil.putBoolean(getApplicationContext(), "is_init_sdk", true);
                    jumpInterface(countryCodeModel);
                }
            } else {
                //是否同意海外协议
                boolean value = SpUtil.getBoolean(getApplicationContext(), "commit_overseas_agreement", false);
                if (value) {
                    jumpInterface(countryCodeModel);
                } else {
                    //创建并显示同意协议对话框文件
                    showCountryAgreementText(countryCodeModel);
                }
            }
        }
    }

    /**
     * Saves the choice, then routes by caller: the logged-in route finishes with result 1283, the
     * welcome login and register routes open their screens, and auto-login finishes with 1284. Any
     * other value saves the choice but leaves this screen open.
     */
    private void jumpInterface(CountryModel countryCodeModel) {
        CountryUtils.saveSelectCountryCode(CountryListActivity.this, countryCodeModel.getAreaCode(), countryCodeModel.getDomainAbbreviation());
        if (OALOGIN.equalsIgnoreCase(mEntranceActivity)) {
            CountryListActivity.this.setResult(RESULTCODE);
            CountryListActivity.this.finish();
        } else if (WELCOME_OALOGIN.equalsIgnoreCase(mEntranceActivity)) {
            LoginUtils.OpenLoginActivity(new WeakReference<>(CountryListActivity.this), "COUNTRY_LIST", null, getApplicationContext());
            CountryListActivity.this.finish();
        } else if (WELCOME_REGISTER.equalsIgnoreCase(mEntranceActivity)) {
            LoginUtils.gotoRegister(new WeakReference<>(CountryListActivity.this));
            CountryListActivity.this.finish();
        } else if (WELCOME_AUTOLOGIN.equalsIgnoreCase(mEntranceActivity)) {
            CountryListActivity.this.setResult(RESULTCODE_AUTO);
            CountryListActivity.this.finish();
        }
    }

    private void killProcess() {
        BaseApplication.killProcessExit();
    }

    /**
     * Not cancelable: agreeing sets the mainland flag and continues, while disagreeing ends the
     * whole process through killProcess.
     */
    private void showAgreementText(CountryModel countryCodeModel) {
        //不可取消，点击外部区域不关闭
        linkAlertChinaMainlandAgreementDialog = new LinkAlertChinaMainlandAgreementDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnJumpClickListener(new LinkAlertChinaMainlandAgreementDialog.OnJumpClickListener() {
                    @Override
                    public void onAgressClick(LinkAlertChinaMainlandAgreementDialog dialog) {
                        //系统协议（SP）和SDK初始化接口调用限制，避免重复调用
                        boolean value_CommitChina = SpUtil.getBoolean(getApplicationContext(), "commit_china_mainland_agreement", false);
                        boolean value_CommitOver = SpUtil.getBoolean(getApplicationContext(), "commit_overseas_agreement", false);
                        boolean value_InitSdk = SpUtil.getBoolean(getApplicationContext(), "is_init_sdk", false);
                        // SDKHelper.init runs only when no agreement has been accepted and the SDK
                        // flag is unset, so it runs at most once across both dialogs and
                        // onAgreement.
                        if (!value_CommitChina && !value_CommitOver && !value_InitSdk) {
                            SDKHelper.init(AApplication.getInstance());
                            SpUtil.putBoolean(getApplicationContext(), "is_init_sdk", true);
                        }
                        SpUtil.putBoolean(getApplicationContext(), "commit_china_mainland_agreement", true);
                        jumpInterface(countryCodeModel);
                    }

                    @Override
                    public void onDisAgressClick(LinkAlertChinaMainlandAgreementDialog dialog) {
                        killProcess();
                    }
                })
                .setCancleClickTextColor(R.color.color_custom_action)
                .setJumpClickTextColor(R.color.color_custom_action)
                .create();
        // Passes 40dp converted to pixels, for example 80 px at a display density of 2.0.
        linkAlertChinaMainlandAgreementDialog.show((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics()));

    }

    /**
     * Has only one acknowledgement button, so the user can leave it only by accepting; that sets
     * the overseas flag and continues to jumpInterface.
     */
    private void showCountryAgreementText(CountryModel countryCodeModel) {
        //不可取消，点击外部区域不关闭
        linkAlertOverseasAgreementDialog = new LinkAlertOverseasAgreementDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getResources().getString(R.string.mine_about_service_protocol))
                .setUrl(getResources().getString(R.string.ilop_privacy_policy_url_oversea))
                .setOnClick(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), new LinkAlertOverseasAgreementDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertOverseasAgreementDialog componentAlertDialog) {
                        //系统协议（SP）和SDK初始化接口调用限制，避免重复调用
                        boolean value_CommitChina = SpUtil.getBoolean(getApplicationContext(), "commit_china_mainland_agreement", false);
                        boolean value_CommitOver = SpUtil.getBoolean(getApplicationContext(), "commit_overseas_agreement", false);
                        boolean value_InitSdk = SpUtil.getBoolean(getApplicationContext(), "is_init_sdk", false);
                        if (!value_CommitChina && !value_CommitOver && !value_InitSdk) {
                            SDKHelper.init(AApplication.getInstance());
                            SpUtil.putBoolean(getApplicationContext(), "is_init_sdk", true);
                        }
                        SpUtil.putBoolean(getApplicationContext(), "commit_overseas_agreement", true);
                        jumpInterface(countryCodeModel);
                    }
                })
                .setCommitColorText(R.color.color_custom_action)
                .create();
        linkAlertOverseasAgreementDialog.show((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics()));
    }
}
