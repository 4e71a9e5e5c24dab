/*
 * Keeps two lists, the group's members and the other candidates, which the adapter renders below a
 * name header. Taps move devices between the two lists in memory only. onCreate reads the extras,
 * builds the bar, the header and the adapter, shows loading and asks EditDeviceGroupPresenter for
 * the devices, which come back through showDeviceList. Save checks the member count, collects the
 * members' iotIds and sends a single update through the presenter; updateDeviceSuccess then closes
 * the page. Nothing reaches the cloud before save.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.ilop.page.device.group.data.UpdateGroupMessage;
import com.aliyun.iot.ilop.page.device.home.tab.group.adapter.DeviceCreateGroupAdapter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.EditDeviceGroupPresenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.IDeviceEditGroupContract;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Edits a control group (https://com.aliyun.iot.ilop/page/device/group/add_group, from the groups
 * tab for request 201 with HOMEID, CONTROLGROUID, PK and GROUPNAME): its name, and its members
 * picked from the group's devices and the home's other devices of the product. Save renames the
 * group when the name changed, replaces its members, posts UpdateGroupMessage "edit" and returns
 * RESULT_OK.
 */
public class EditDeviceGroupActivity extends BaseActivity implements IDeviceEditGroupContract.IDeviceEditGroupView {
    /**
     * Inclusive bounds on the member count at save: 2 to 99 devices pass, while 1 or 100 show a
     * toast and keep the page open.
     */
    public static final int MIN_DEVICES = 2;
    public static final int MAX_DEVICES = 99;

    public EditDeviceGroupPresenter presenter;
    public DeviceCreateGroupAdapter adapter;
    public EditText nameEt;
    public String homeId;
    public String groupId;
    public String productKey;
    public String groupName;
    /**
     * Both lists are replaced by copies in showDeviceList; the click listeners read these fields
     * at click time, so they always act on the current lists.
     */
    public List<ControlGroupDeviceData> addedList = new ArrayList<>();
    public List<ControlGroupDeviceData> notAddedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_group_edit_activity);
        homeId = getIntent().getStringExtra("HOMEID");
        groupId = getIntent().getStringExtra("CONTROLGROUID");
        productKey = getIntent().getStringExtra("PK");
        groupName = getIntent().getStringExtra("GROUPNAME");

        UINavigationBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(R.string.group_edit_title);
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        topBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.group_edit_save), new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                save();
            }
        }));

        // Inflated without a parent and added as the adapter's header, which shifts every member
        // row down by one position.
        View header = LayoutInflater.from(this).inflate(R.layout.device_group_create_header, null);
        nameEt = header.findViewById(R.id.ed_device_group_name);
        nameEt.setText(groupName);
        adapter = new DeviceCreateGroupAdapter(addedList, notAddedList);
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener(new DeviceCreateGroupAdapter.OnItemClickListener() {
            @Override
            public void addItemListener(View v, int position) {
                // Here position indexes notAddedList directly, and the device is appended to the
                // end of the members.
                addedList.add(notAddedList.remove(position));
                adapter.notifyData(addedList, notAddedList);
            }

            @Override
            public void onRoomNameListener(View v) {
            }

            @Override
            public void onDeleteItem(View v, int position) {
                // position counts the header row
                notAddedList.add(0, addedList.remove(position - 1));
                // The removed member has just gone back to the top of the candidates; the adapter
                // then receives both lists again.
                adapter.notifyData(addedList, notAddedList);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_group_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        presenter = new EditDeviceGroupPresenter(this);
        showLoading();
        presenter.getGroupDevices(productKey, homeId, groupId);
    }

    private void save() {
        // The count checks run first, so a group outside the bounds never reaches the presenter.
        if (addedList.size() < MIN_DEVICES) {
            showToast(getString(R.string.device_group_addatleast));
            return;
        }
        if (addedList.size() > MAX_DEVICES) {
            showToast(getString(R.string.device_group_addamaximum));
            return;
        }
        // For example, with the group named "Lights" and the text " Lights ", trimming gives
        // "Lights", which is unchanged, so "" is sent.
        String name = nameEt.getText().toString().trim();
        // Member ids follow list order, which is the order in which the devices were added.
        List<String> iotIds = new ArrayList<>();
        for (ControlGroupDeviceData device : addedList) {
            iotIds.add(device.getIotId());
        }
        // An empty or unchanged name keeps the group's name.
        presenter.updateDeviceGroupDevices(homeId, groupId, name.equals(groupName) ? "" : name, iotIds);
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void showDeviceList(List<ControlGroupDeviceData> notDeviceList, List<ControlGroupDeviceData> addDeviceList) {
        // Copies, so later moves never touch the presenter's lists; the new lists then go to the
        // adapter.
        addedList = new ArrayList<>(addDeviceList);
        notAddedList = new ArrayList<>(notDeviceList);
        adapter.notifyData(addedList, notAddedList);
    }

    @Override
    public void updateDeviceSuccess() {
        hideLoading();
        // Subscribers to UpdateGroupMessage learn that this group was edited.
        UpdateGroupMessage message = new UpdateGroupMessage();
        message.type = "edit";
        EventBus.getDefault().post(message);
        // Returns RESULT_OK with no data to the page that started this one.
        setResult(RESULT_OK);
        finish();
    }
}
