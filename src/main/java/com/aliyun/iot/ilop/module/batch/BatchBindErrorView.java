/*
 * Full-screen failure page showing why binding failed, built from an error code passed in its
 * arguments. The text starts with a fixed prefix and the code's mapped message. The raw code and a
 * network-dependent hint follow according to the code. Back and exit both finish the host
 * activity. BatchBindView shows this page when every device in a combo bind has failed.
 */
package com.aliyun.iot.ilop.module.batch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.ErrorCodeUtils;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * 全部配网失败展示
 */
public class BatchBindErrorView extends Fragment {

    /**
     * 失败原因
     */
    public final static String ARGS_ERROR_CODE = "args_error_code";

    public BatchBindErrorView() {
    }

    /**
     * The code travels in the arguments Bundle, so it is restored with the fragment after
     * recreation.
     */
    public static BatchBindErrorView newInstance(String errorCode) {
        Bundle args = new Bundle();

        // 添加参数
        args.putString(ARGS_ERROR_CODE, errorCode);

        BatchBindErrorView fragment = new BatchBindErrorView();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.batch_binding_error_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.root_view).setOnClickListener(v -> {
            // 防止点击穿透
        });

        {/**** 导航栏 ****/
            final UINavigationBar navigationBar = view.findViewById(R.id.navigation_bar);
            navigationBar.setNavigationBackAction(this::onBackClick);
            navigationBar.setDisplayDividerEnable(false);
        }

        view.findViewById(R.id.btn_exit).setOnClickListener(this::onExitClick);

        // 解析参数
        if (getArguments() != null) {
            final String errorCode = getArguments().getString(ARGS_ERROR_CODE);

            // The code is mapped to a readable message before the text is assembled.
            String failText = ErrorCodeUtils.errorCodeToMessage(errorCode);

            StringBuilder text = new StringBuilder();
            text.append(getString(R.string.deviceadd_cause_failure));

            // For this one code, the message, label and code run together with no line break;
            // every other non-null code gets its label on a new line.
            if ("999103+2064".equalsIgnoreCase(errorCode)) {
                text.append(failText);
                text.append(getString(R.string.native_device_error_code));
                text.append(errorCode);

            } else {
                text.append(failText);
                // A null code produces only the prefix and the mapped message.
                if (errorCode != null) {
                    // 是否已知错误
                    if (errorCode.contains("50400") || errorCode.contains("50401")) {

                        text.append("\n");
                        text.append(getString(R.string.native_device_error_code));
                        text.append(errorCode);
                    } else {
                        // 未知错误
                        text.append("\n");
                        text.append(getString(R.string.native_device_error_code));
                        text.append(errorCode);

                        // equalsIgnoreCase with a null netType returns false, so a missing network
                        // type falls through to the last hint.
                        if ("NET_CELLULAR".equalsIgnoreCase(SimpleModel.getInstance().netType)) {
                            text.append("\n");
                            text.append(getString(R.string.native_device_subtitle_connecting_fail_gprs));
                        } else if ("NET_WIFI".equalsIgnoreCase(SimpleModel.getInstance().netType)) {
                            text.append("\n");
                            text.append(getString(R.string.native_device_subtitle_connecting_fail));
                        }else {
                            text.append("\n");
                            text.append(getString(R.string.native_device_subtitle_connecting_fail_zlgbee));
                        }
                    }
                }
            }
            ((TextView) view.findViewById(R.id.tv_message)).setText(text);
        }
    }

    private void onBackClick(View view) {
        exit();
    }

    private void onExitClick(View view) {
        exit();
    }

    /**
     * getActivity is null once the fragment is detached, and then the tap does nothing.
     */
    private void exit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
