/*
 * Fetches every page of a paged list request and returns all the items in one
 * BaseListDataResponse. Each send sets the current page on the same request object and issues it,
 * then appends that page's data to list. If more items remain, it raises pageNo and calls itself
 * from inside the success callback, so pages are fetched strictly one after another. One variant
 * goes through DataManager with a mode; the other goes through RequestDispatcher and parses JSON
 * text. All progress lives in the fields, so one instance serves one full fetch.
 */
package com.aliyun.iot.modules.home.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataRequest;
import com.aliyun.iot.modules.api.BaseListDataResponse;

import java.util.Collection;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;

/**
 * 获取所有数据
 */
public class GetAllApiHelper {
    public final String TAG = "GetAllApiHelper";
    /**
     * Collects the items from every page fetched. It is never cleared between send calls, only in
     * the constructor.
     */
    public JSONArray list = new JSONArray();
    public int total = 0;
    /**
     * pageNo is the page for the first request and goes up by one for each further page. Its final
     * value is what the response reports.
     */
    public int pageNo = 1;
    public int pageSize = 20;

    public GetAllApiHelper() {
        list.clear();
        total = 0;
        pageNo = 1;
        pageSize = 20;
    }

    public void send(final int mode, final BaseListDataRequest request, final ApiCallback apiCallBack) {
        // The caller's request object is changed and sent again for each page, so its page fields
        // end on the last page fetched.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        DataManager.get(request, new ApiCallback<BaseListDataResponse>() {
            @Override
            public void onSuccess(BaseListDataResponse result) {
                try {
                    // Each page overwrites total, so the stop test uses the count from the latest
                    // page.
                    total = result.getTotal();

                    int added = 0;
                    if (result.getData() != null) {
                        // A page with null or empty data adds nothing, and ends the loop
                        // below.
                        added = ((Collection) result.getData()).size();
                        // Data that is not a Collection throws ClassCastException, which the catch
                        // below turns into onFail(-2, ...).
                        list.addAll((Collection) result.getData());
                    }
                    // Reaching total or a page that adds nothing ends the loop; the result carries
                    // the last page number fetched.
                    if (total <= list.size() || added == 0) {
                        // Example with total 45 and pageSize 20: pages 1 and 2 bring list to 40
                        // items, and page 3 adds 5 to reach 45. Success is then reported with
                        // pageNo 3 and all 45 items.
                        BaseListDataResponse r = new BaseListDataResponse(total, pageNo, pageSize, list);
                        apiCallBack.onSuccess(r);
                    } else {
                        pageNo++;
                        send(mode, request, apiCallBack);
                    }
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    // Any exception inside the try is reported as onFail with code -2, including
                    // one thrown by apiCallBack.onSuccess itself.
                    apiCallBack.onFail(-2, "analysis data error");
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // If apiCallBack is null, a failure is dropped here.
                if (apiCallBack != null) {
                    apiCallBack.onFail(code, msg);
                }
            }
        }, mode);
    }

    public void send(final BaseListDataRequest request, final ApiCallback apiCallBack) {
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        RequestDispatcher.getInstance().send(request, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Expects JSON object text with an integer "total" and an array "data". A
                    // missing total fails when it is unboxed to int, which also ends in the -2
                    // failure.
                    JSONObject response = JSON.parseObject(result.toString());

                    total = response.getInteger("total");
                    JSONArray data = response.getJSONArray("data");
                    list.addAll(data);
                    // Uses the same stop rule as the mode variant: enough items collected, or an
                    // empty page.
                    if (total <= list.size() || data.isEmpty()) {
                        BaseListDataResponse r = new BaseListDataResponse(total, pageNo, pageSize, list);
                        apiCallBack.onSuccess(r);
                    } else {
                        pageNo++;
                        send(request, apiCallBack);
                    }
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onFail(-2, "analysis data error");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }
        });
    }

}
