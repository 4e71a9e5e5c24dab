/*
 * Drives the scene list shown for a home. It loads scenes from IntelligenceRepository and keeps
 * the latest list in userHomeSceneList. It pushes that list to the view along with a flag that
 * says whether the contents changed. Before a scene runs, the presenter checks whether its devices
 * are online. It then fires the scene and reports success or failure for the list position. The
 * view is held through a WeakReference, so every view call first checks that the reference is
 * still set. Most of these calls are posted to the UI thread with ThreadTools.
 */
package com.aliyun.iot.ilop.page.device.home.scene;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class HomeScenePresenter implements HomeSceneContract.Presenter {


    public final static String TAG = "HomeScenePresenter";

    public WeakReference<HomeSceneContract.View> view;

    public List<Intelligence> userHomeSceneList;

    /**
     * Only the first homeSceneQuery sends an extra request, with 3 as the last argument, before
     * the normal request with 1. Both requests share one callback, so the view can be updated
     * twice.
     */
    public boolean isFirstLoad = true;

    public HomeScenePresenter(HomeSceneContract.View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Compares the two lists by serializing each one with fastjson and comparing the text. The
     * same reference, including both null, gives true. A null first list gives false. A null
     * second list serializes to "null", so it never matches a non-empty list. Two lists with the
     * same scenes in a different order do not match.
     */
    private boolean isEqual(List<Intelligence> list, List<Intelligence> other) {
        if (list == other) {
            return true;
        }
        if (list == null) {
            return false;
        }
        String listString = JSON.toJSONString(list);
        String otherString = JSON.toJSONString(other);
        if (listString.equals(otherString)) {
            return true;
        }
        return false;
    }

    /**
     * 通知view刷新
     */
    private void upDataUserHomeScene(final boolean sceneStatusChange) {
        // Posts to the UI thread. The view gets the field itself, not a copy, so clearing it in
        // place later also changes what the view holds.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.get() != null) {
                    view.get().upDataUserHomeScene(userHomeSceneList, sceneStatusChange);
                }
            }
        });
    }

    @Override
    public void checkSceneOffOnine(final String sceneId, final int position) {
        // Outcomes: a 200 response with online true lets the view execute the scene. A 200
        // response with online false shows the offline prompt. Any other code shows the server's
        // localizedMsg as a toast. A null result falls through to onFail, which shows the
        // network-error toast.
        IntelligenceRepository.getInstance().sceneDeviceOfflineCheck(sceneId, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.get() != null) {
                            view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final ResponseModel result) {
                if (result != null && result.code == 200) {
                    // data is turned into a string and parsed as CheckOfflineDeviceResponse. Only
                    // its online flag is read.
                    boolean isOnline = JSON.parseObject(String.valueOf(result.data), CheckOfflineDeviceResponse.class).online;
                    if (isOnline) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && view.get() != null) {
                                    view.get().executeScene(sceneId, position);
                                }
                            }
                        });
                    } else {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && view.get() != null) {
                                    view.get().showSceneOffOnineView(sceneId, position);
                                }
                            }
                        });
                    }

                } else {
                    if (result != null) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && view.get() != null) {
                                    view.get().showToast(result.localizedMsg);
                                }
                            }
                        });
                    } else {
                        onFail(null);
                    }
                }

            }
        });
    }

    @Override
    public void detachView() {
        if (view != null && view.get() != null) {
            // Clears the reference. After that, every guarded view call in pending callbacks is
            // skipped.
            view.clear();
        }
    }

    @Override
    public void executeScene(String sceneId, final int position) {
        // A 200 code reports success for the position. Any other code is passed on to
        // sceneExecuteFail. A transport failure or a null result reports -1 instead.
        IntelligenceRepository.getInstance().fireScene(sceneId, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.get() != null) {
                            view.get().sceneExecuteFail(-1, position);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final ResponseModel result) {
                if (result != null) {
                    if (result.code == 200) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && view.get() != null) {
                                    view.get().sceneExecuteSuccess(position);
                                }
                            }
                        });
                    } else {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && view.get() != null) {
                                    view.get().sceneExecuteFail(result.code, position);
                                }
                            }
                        });
                    }
                } else {
                    onFail(null);
                }
            }
        });
    }

    @Override
    public void homeSceneQuery(final String homeId) {
        ILog.d(TAG, "homeSceneQuery");
        ApiCallback<LocalIntelligenceList> callback = new ApiCallback<LocalIntelligenceList>() {

            @Override
            public void onFail(int i, String s) {
                // The list is pushed as changed only if a view is attached when the failure
                // arrives. An existing list is kept. If none exists yet, an empty one is created
                // so the view never gets null.
                ALog.d(TAG, "场景列表获取失败");
                if (view != null && view.get() != null) {
                    if (userHomeSceneList == null) {
                        userHomeSceneList = new ArrayList<>();
                    }
                    upDataUserHomeScene(true);
                }
            }

            @Override
            public void onSuccess(LocalIntelligenceList localIntelligenceList) {
                ILog.d(TAG, "homeSceneQuery result:" + JSON.toJSONString(localIntelligenceList));

                List<Intelligence> newUserHomeSceneList;
                if (localIntelligenceList != null) {
                    newUserHomeSceneList = localIntelligenceList.getScenes();
                    // Example: if the new list is non-empty and serializes the same as the stored
                    // one, the old object is kept and the flag is false. If it differs, the field
                    // is replaced. If it is null or empty, the stored list is cleared in place, or
                    // a new empty one is created, and the flag is true.
                    if (newUserHomeSceneList != null && newUserHomeSceneList.size() > 0) {
                        if (isEqual(newUserHomeSceneList, userHomeSceneList)) {
                            ILog.d(TAG, "homeSceneQuery same result");
                            upDataUserHomeScene(false);
                            return;
                        } else {
                            userHomeSceneList = newUserHomeSceneList;
                        }
                    } else {
                        if (userHomeSceneList != null) {
                            userHomeSceneList.clear();
                        } else {
                            userHomeSceneList = new ArrayList<>();
                        }
                    }
                    upDataUserHomeScene(true);
                } else {
                    // A null response goes through onFail, so the view still receives a list.
                    onFail(-1, "no scenes");
                }

            }
        };
        if (isFirstLoad) {
            isFirstLoad = false;
            ILog.d(TAG, "homeSceneQuery isFirstLoad");
            IntelligenceRepository.getInstance().getSceneListInHome(1, 20, "0", UserHomeCachHelper.userSelectHomeId(), null, callback, 3);
        }

        // The homeId parameter is not used here; the home id comes from
        // UserHomeCachHelper.userSelectHomeId().
        IntelligenceRepository.getInstance().getSceneListInHome(1, 20, "0", UserHomeCachHelper.userSelectHomeId(), null, callback, 1);

    }


    @Override
    public void homeSceneReset() {
        // Does nothing if no list has been loaded yet. Otherwise the list is cleared in place and
        // the view is called directly on the caller's thread, not posted to the UI thread.
        if (userHomeSceneList != null) {
            userHomeSceneList.clear();
            if (view == null || view.get() == null) {
                return;
            }
            view.get().upDataUserHomeScene(userHomeSceneList, true);
        }
    }

}
