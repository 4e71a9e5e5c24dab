/*
 * Each getLogs call asks IntelligenceRepository for one page of PAGE_SIZE runs, bounded by
 * nowTime. The answer's data is parsed with fastjson into a SceneLogList on the thread the
 * repository calls back on, and only the delivery moves to the UI thread. The callback passed to
 * getLogs wins; when it is null, the one given to setCallback is used, so one of the two must be
 * set. nowTime is the only state kept between calls: page 1 resets it and later pages reuse it.
 */
package com.aliyun.iot.ilop.page.scene.log;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.modules.api.intelligence.response.SceneLog;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;

import java.util.List;

/**
 * Loads the account's scene runs page by page, newest first; the pages after the first are read
 * up to the time the first page was asked for, so new runs don't shift them. Answers reach the
 * callback on the UI thread.
 */
public class SceneLogBusiness {
    public static final int PAGE_SIZE = 20;

    public interface SceneLogBusinessCallback {
        /** The first page. */
        void onReceiveLogList(List<SceneLog> list);

        /** A later page. */
        void loadMore(List<SceneLog> list);

        /** No more pages. */
        void allLoaded();

        void onFail(String msg);
    }

    private SceneLogBusinessCallback callback;
    /**
     * Upper time bound in ms sent with every page request; it stays 0 until the first getLogs
     * call.
     */
    private long nowTime;

    public void setCallback(SceneLogBusinessCallback callback) {
        this.callback = callback;
    }

    public void getLogs(final int pageNo, final SceneLogBusinessCallback cb) {
        // A later page asked for before any page 1 (nowTime still 0) stamps the time itself, so
        // the bound is never 0.
        if (pageNo == 1 || nowTime == 0) {
            nowTime = System.currentTimeMillis();
        }
        IntelligenceRepository.getInstance().getSceneLogList(pageNo, PAGE_SIZE, nowTime, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                final SceneLogList page = JSON.parseObject(String.valueOf(response.data), SceneLogList.class);
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chosen when the answer is delivered, not when the request is made, so a
                        // setCallback in between takes effect.
                        SceneLogBusinessCallback target = cb != null ? cb : callback;
                        // An answer that can't be read as a page is passed on as a null list, and
                        // allLoaded follows below.
                        List<SceneLog> logs = page == null ? null : page.logs;
                        if (pageNo == 1) {
                            target.onReceiveLogList(logs);
                        } else {
                            target.loadMore(logs);
                        }
                        // Items seen so far. For example, page 3 with 20 logs gives 2 * 20 + 20 =
                        // 60.
                        int loaded = (pageNo - 1) * PAGE_SIZE + (logs == null ? 0 : logs.size());
                        // Any one of three signals ends the list: no items, a short page (for
                        // example 7 of 20), or the count reaching total when the server sends one.
                        // With total 60, the full page 3 above also ends it. allLoaded comes after
                        // the page call, so the items are shown first.
                        if (logs == null || logs.size() < PAGE_SIZE || (page.total != null && loaded >= page.total)) {
                            target.allLoaded();
                        }
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                // A null exception is passed on as a null message.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        (cb != null ? cb : callback).onFail(e == null ? null : e.getMessage());
                    }
                });
            }
        });
    }
}
