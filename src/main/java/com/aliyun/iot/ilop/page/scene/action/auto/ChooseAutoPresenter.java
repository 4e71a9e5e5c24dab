/*
 * Fetches automations page by page from IntelligenceRepository for the selected home and passes
 * them to a ChooseAutoContract.View. getAutoList starts again at page 1 and loadMore moves to the
 * next page. Both go through fetchData, whose response handler uses the current pageNum to decide
 * between replacing the list and appending to it. The view is held through a WeakReference that
 * die clears, and responses that arrive after the presenter is destroyed are dropped.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.network.IotCallbackMainThread;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ChooseAutoPresenter extends BasePresenterImpl implements ChooseAutoContract.Presenter {
    public WeakReference<ChooseAutoContract.View> view;
    public int pageNum = 1;
    /**
     * Rows per request; it is also used with pageNum to decide when every row has been fetched.
     */
    public int pageSize = 20;

    public ChooseAutoPresenter(ChooseAutoContract.View view) {
        this.view = new WeakReference<>(view);
    }


    @Override
    public void getAutoList() {
        pageNum = 1;
        fetchData();
    }

    @Override
    public void loadMore() {
        // Raised before the request is made. It is lowered again if the request fails, so the next
        // loadMore asks for the same page.
        pageNum++;
        fetchData();
    }

    private void fetchData() {
        IntelligenceRepository.getInstance().getSceneList(pageNum, pageSize,
                "1",
                UserHomeCachHelper.userSelectHomeId(),
                new HashMap(),
                new IotCallbackMainThread(null) {
                    @Override
                    public void onFailureOverrideThis(Exception e) {
                        // Callbacks that arrive after destruction return here, so no view method
                        // runs once the presenter is gone.
                        if (ChooseAutoPresenter.this.isDestroyed()) {
                            return;
                        }
                        super.onFailureOverrideThis(e);
                        // pageNum is never lowered below 1, so a failed first load asks for page 1
                        // again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        if (view != null && view.get() != null) {
                            view.get().getAutoListError(e);
                        }
                    }

                    @Override
                    public void onResponse(ResponseModel model) {
                        if (ChooseAutoPresenter.this.isDestroyed()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSON.parseObject(model.data.toString());
                            List<Intelligence> scenes = JSON.parseArray(jsonObject.getString("scenes"), Intelligence.class);
                            // pageNum is read when the response arrives, so page 1 replaces the
                            // list and any later page is appended to it.
                            if (pageNum > 1) {
                                if (view != null && view.get() != null) {
                                    view.get().appendAutoList(scenes);
                                }
                            } else {
                                if (view != null && view.get() != null) {
                                    view.get().showAutoList(scenes);
                                }
                            }
                            int allTotal = jsonObject.getInteger("total");
                            // Ends paging once the pages requested so far could hold more rows
                            // than exist. With total 45 and pageSize 20, pages 1 and 2 give 20 and
                            // 40, and page 3 gives 60 > 45, which triggers allLoaded. With total
                            // exactly 40, page 2 gives 40, which is not less than 40, so page 3 is
                            // still requested.
                            if (allTotal < pageNum * pageSize) {
                                if (view != null && view.get() != null) {
                                    view.get().allLoaded();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing or malformed scenes or total field takes the failure path,
                            // which also steps pageNum back when it is above 1.
                            this.onFailureOverrideThis(e);
                        }
                    }
                });
    }


    @Override
    public void die() {
        super.die();
        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }
}
