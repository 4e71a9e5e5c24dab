/*
 * Runs a home-screen widget that shows up to eight scenes in two rows of four and runs one when it
 * is tapped. Scene data lives in the static appWidgetScenes list, which an UPDATE broadcast
 * replaces. Every redraw goes through updateAppWidgets, which builds a fresh RemoteViews for each
 * widget id from that list. A tap arrives as a CLICK broadcast: onClick checks the slot, onFired
 * moves the scene's prepareToExecute value through 1, 2 and back to 0 with a redraw at each step,
 * and SceneAppWidgetService is asked to run the scene. A FIRED broadcast sets isSuccess, which
 * decides how state 2 is drawn.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import com.bumptech.glide.request.target.AppWidgetTarget;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 场景小部件，处理广播接收的逻辑
 */
public class SceneAppWidgetProvider extends AppWidgetProvider {
  public static final String TAG = "SceneAppWidgetProvider";

  /**
   * 场景图标刷新动画时长
   */
  public static final long SCENE_PROCESSING_ANIMATION_DURATION = 1500;
  /**
   * 小部件每行显示的场景数量
   */
  public static final int WIDGET_ROW_COUNT = 4;
  /**
   * 场景项控件
   */
  public static final int[] ITEM_IDS = {
      R.id.scene_widget_item_1,
      R.id.scene_widget_item_2,
      R.id.scene_widget_item_3,
      R.id.scene_widget_item_4,
      R.id.scene_widget_item_5,
      R.id.scene_widget_item_6,
      R.id.scene_widget_item_7,
      R.id.scene_widget_item_8
  };

  /**
   * Text colors for enabled and disabled scene names. The value 0 means not yet resolved, and
   * updateAppWidgets fills both from color resources on its first call. onBindItemView and
   * onInvalid read them, so a redraw through updateAppWidget alone, before any updateAppWidgets
   * call, would paint names with the color value 0.
   */
  public static int textEnableColor = 0;
  public static int textDisableColor = 0;

  /**
   * Shared palette picker that getColor uses when a scene's own color is missing or cannot be
   * parsed.
   */
  public static final ColorDiagram COLOR_DIAGRAM = new ColorDiagram();
  /**
   * 场景名控件
   */
  public static final int[] TV_SCENE_IDS = {
      R.id.tv_scene_1,
      R.id.tv_scene_2,
      R.id.tv_scene_3,
      R.id.tv_scene_4,
      R.id.tv_scene_5,
      R.id.tv_scene_6,
      R.id.tv_scene_7,
      R.id.tv_scene_8
  };
  /**
   * 场景蒙层控件
   */
  public static final int[] MASK_IDS = {
      R.id.iv_mask_1,
      R.id.iv_mask_2,
      R.id.iv_mask_3,
      R.id.iv_mask_4,
      R.id.iv_mask_5,
      R.id.iv_mask_6,
      R.id.iv_mask_7,
      R.id.iv_mask_8
  };
  /**
   * 场景图标控件
   */
  public static final int[] IV_SCENE_IDS = {
      R.id.iv_scene_1,
      R.id.iv_scene_2,
      R.id.iv_scene_3,
      R.id.iv_scene_4,
      R.id.iv_scene_5,
      R.id.iv_scene_6,
      R.id.iv_scene_7,
      R.id.iv_scene_8
  };
  /**
   * 当前点击的viewIndex
   */
  public static int viewIndex = -1;

  /**
   * Result of the most recent FIRED broadcast, shared by all slots: whichever scene reaches state
   * 2 next is drawn as succeeded or failed from this one flag. Code 200 sets it true, codes 100
   * and 101 set it false, and any other code leaves the last value in place.
   */
  public static boolean isSuccess = false;
  /**
   * Scenes in display order. The list index equals the slot index used by ITEM_IDS and the other
   * id arrays, and by the index carried in click intents. The UPDATE action in onReceive replaces
   * the whole list. Being static, it starts empty in a new process and stays empty until an UPDATE
   * broadcast refills it.
   */
  public static CopyOnWriteArrayList<AppWidgetScene> appWidgetScenes = new CopyOnWriteArrayList<>();
  // prevent trigger vibrate multiple times at the same time when overlay clicking.
  public static AtomicBoolean isVibrating = new AtomicBoolean(false);

  /**
   * 从场景中获取配置的颜色值，解析失败使用随机颜色
   *
   * @param appWidgetScene 场景数据
   * @return 场景的颜色值
   */
  public static int getColor(AppWidgetScene appWidgetScene) {
    // The random palette color is drawn first and kept when iconColor is empty or Color.parseColor
    // throws; for example, "#12" has the wrong length and falls back. Every call makes a new
    // random pick, and every redraw rebinds all items, so a scene without a usable color can
    // change tint from one redraw to the next.
    int color = COLOR_DIAGRAM.getColor();
    if (!TextUtils.isEmpty(appWidgetScene.iconColor)) {
      try {
        color = Color.parseColor(appWidgetScene.iconColor);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    return color;
  }

  /**
   * 绑定场景及事件到view
   *
   * @param context           上下文
   * @param views             view
   * @param appWidgetId       当前处理的widgetId
   * @param appWidgetScene    绑定的场景数据
   * @param viewIndex         view索引号
   */
  public static void onBindItemView(Context context, RemoteViews views,
                                    int appWidgetId,
                                    AppWidgetScene appWidgetScene,
                                    int viewIndex) {
    // updateAppWidget calls this once per scene for each widget id. It sets the click target,
    // starts the icon load, and then draws the slot in one of four looks: invalid, idle (state 0
    // or any other unlisted value), executing (1) or finished (2). The state is read once into
    // state, so the switch uses one value even if onFired's timers change it during the bind.
    ILog.d(TAG, "prepareToExecute = " + appWidgetScene.prepareToExecute.get() + " viewIndex#" + viewIndex);
    int state = appWidgetScene.prepareToExecute.get();

    Intent clickIntent = new Intent(context, SceneAppWidgetProvider.class);
    // viewIndex is passed as a format argument to the action string. PendingIntent matching
    // ignores extras, so with the shared request code 0 and FLAG_UPDATE_CURRENT, slots whose
    // actions came out identical would share one PendingIntent carrying the last slot's index.
    // Distinct actions per slot keep them apart.
    clickIntent.setAction(context.getString(R.string.ACTION_SCENE_WIDGET_CLICK, viewIndex));
    clickIntent.putExtra(context.getString(R.string.ARGS_SCENE_CLICK_AT), viewIndex);
    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickIntent(views, viewIndex, pendingIntent);

    // The target writes the loaded bitmap into this slot's icon view and pushes the views to
    // appWidgetId itself. The icon can therefore arrive after updateAppWidget has already sent the
    // rest of the layout.
    AppWidgetTarget target = new AppWidgetTarget(context, IV_SCENE_IDS[viewIndex], views, appWidgetId);
    // Glide's into() must run on the main thread, and posting to the main handler guarantees that
    // whichever caller reached this bind.
    ThreadPool.MainThreadHandler.getInstance().post(() -> {
      RequestBuilder<Bitmap> bitmapBuilder = Glide.with(context.getApplicationContext()).asBitmap();
      bitmapBuilder.load(appWidgetScene.icon);
      // The placeholder shows until the bitmap is ready. The transformation receives the color
      // from getColor, so scenes without a parseable iconColor get a new random tint on each bind.
      final RequestBuilder<Bitmap> appBitmap = bitmapBuilder
          .apply(new RequestOptions()
              .placeholder(R.drawable.ilop_mine_ic_default_scene)
              .centerCrop()
              .transform(new ColorFilterTransformation(SceneAppWidgetProvider.getColor(appWidgetScene))));
      // Both callbacks return false, so Glide still delivers the bitmap or the error drawable to
      // the target; the listener only logs failures.
      appBitmap.listener(
          new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
              ILog.e(TAG, "onLoadFailed()", e);
              return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean b) {
              return false;
            }
          });
      appBitmap.into(target);
    });

    // Mask visibility and name color are set for every slot before the state look. onIdle,
    // onExecuting and onSucceed never touch them, and each redraw starts from a newly built
    // RemoteViews.
    int sceneNameColor = SceneAppWidgetProvider.textDisableColor;
    int maskVisibility = View.VISIBLE;
    if (appWidgetScene.valid) {
      sceneNameColor = SceneAppWidgetProvider.textEnableColor;
      maskVisibility = View.INVISIBLE;
    }

    SceneAppWidgetProvider.setMaskVisibility(views, viewIndex, maskVisibility);
    SceneAppWidgetProvider.setSceneNameColor(views, viewIndex, sceneNameColor);

    // For an invalid scene the execution state is not consulted at all. onClick also refuses to
    // fire an invalid scene, so its state normally stays 0.
    if (appWidgetScene.valid) {
      switch (state) {
        case 1: // executing
          SceneAppWidgetProvider.onExecuting(context, views, viewIndex);
          break;
        case 2: // completed
          if (SceneAppWidgetProvider.isSuccess) {
            SceneAppWidgetProvider.onSucceed(context, views, viewIndex);
          } else {
            SceneAppWidgetProvider.onFail(context, views, appWidgetScene, viewIndex);
          }
          break;
        default:
          SceneAppWidgetProvider.onIdle(views, appWidgetScene, viewIndex);
          break;
      }
    } else {
      ILog.d(TAG, "invalid");
      SceneAppWidgetProvider.onInvalid(views, appWidgetScene, viewIndex);
    }

  }

  /**
   * 处理场景点击事件
   *
   * @param context            上下文
   * @param transientViewIndex 点击的view索引号
   */
  private void onClick(Context context, int transientViewIndex) {
    // The index comes from the broadcast extra and is -1 when the extra is missing. It may also
    // point past the list if scenes were removed after the PendingIntents were built. Both cases
    // are logged and dropped.
    if (transientViewIndex < 0 || transientViewIndex >= appWidgetScenes.size()) {
      ILog.e(TAG, "ArrayIndexOutOfBoundsException: length=" + appWidgetScenes.size() + "; index=" + transientViewIndex);
      return;
    }

    AppWidgetScene appWidgetScene = appWidgetScenes.get(transientViewIndex);
    // A non-zero state means onFired's timers for this scene are still running, about 2200 ms in
    // total. Repeated taps during that animation are ignored rather than firing the scene again.
    if (0 != appWidgetScene.prepareToExecute.get()) {
      ILog.d(TAG, "executing scene#" + appWidgetScene.id);
    } else if (!appWidgetScene.valid) {
      ILog.d(TAG, "invalid scene#" + appWidgetScene.id);
    } else {
      // The UI state is advanced before the service request, so the progress look appears at once.
      // The service receives only the scene id, under the key "id", with the firing action.
      AppWidgetManager mgr = AppWidgetManager.getInstance(context);

      // fire
      onFired(context, transientViewIndex,
          mgr.getAppWidgetIds(new ComponentName(context, SceneAppWidgetProvider.class)),
          mgr);

      Intent service = new Intent(context, SceneAppWidgetService.class);
      service.setAction(context.getString(R.string.ACTION_SCENE_WIDGET_FIRING));
      service.putExtra("id", appWidgetScene.id);
      SceneAppWidgetService.enqueueWork(context, service);
    }
  }

  /**
   * 处理设置按钮的点击事件，点击启动场景列表界面
   */
  public static void onClickSettings(Context context) {
    // The activity is resolved by class name through AppWidgetStarter, and a null intent ends the
    // call without starting anything. The scene list is copied into an ArrayList, the type
    // putParcelableArrayListExtra takes, and is attached only when it is non-empty.
    Intent intent = AppWidgetStarter.getInstance().applicationStarter(context, "com.aliyun.iot.ilop.page.mine.appwidget.activity.SceneWidgetActivity");
    if (null == intent) {
      return;
    }
    //获取到wiget对应的场景集合，然后赋值到启动的Activity
    if (!appWidgetScenes.isEmpty()) {
      intent.putParcelableArrayListExtra("ARGS_SCENES", new ArrayList<AppWidgetScene>(appWidgetScenes));
    }
    context.startActivity(intent);
  }

  /**
   * Row two is shown only when there are more than WIDGET_ROW_COUNT scenes. Slots past the count
   * are set INVISIBLE rather than GONE, so they still take up space in their row. For example, 3
   * scenes hide row two and slots 3 to 7, while 6 scenes show both rows with slots 0 to 5 visible.
   */
  public static void onDataSetChanged(RemoteViews views, int sceneCount) {
    if (sceneCount > WIDGET_ROW_COUNT) {
      views.setViewVisibility(R.id.scene_widget_row_1, View.VISIBLE);
      views.setViewVisibility(R.id.scene_widget_row_2, View.VISIBLE);
    } else {
      views.setViewVisibility(R.id.scene_widget_row_1, View.VISIBLE);
      views.setViewVisibility(R.id.scene_widget_row_2, View.GONE);
    }

    for (int i = 0; i < ITEM_IDS.length; i++) {
      if (i < sceneCount) {
        views.setViewVisibility(ITEM_IDS[i], View.VISIBLE);
      } else {
        views.setViewVisibility(ITEM_IDS[i], View.INVISIBLE);
      }
    }

  }

  /**
   * Executing look: the default and scene icons are hidden, the progress bar is shown, and the
   * name is replaced with the executing text. Like the other state painters, it switches on a
   * literal index, so a viewIndex outside 0 to 7 changes nothing.
   */
  public static void onExecuting(Context context, RemoteViews views, int viewIndex) {
    switch (viewIndex) {
      case 0:
        views.setViewVisibility(R.id.iv_default_1, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_1, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_1, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_1, View.VISIBLE);
        break;
      case 1:
        views.setViewVisibility(R.id.iv_default_2, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_2, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_2, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_2, View.VISIBLE);
        break;
      case 2:
        views.setViewVisibility(R.id.iv_default_3, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_3, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_3, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_3, View.VISIBLE);
        break;
      case 3:
        views.setViewVisibility(R.id.iv_default_4, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_4, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_4, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_4, View.VISIBLE);
        break;
      case 4:
        views.setViewVisibility(R.id.iv_default_5, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_5, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_5, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_5, View.VISIBLE);
        break;
      case 5:
        views.setViewVisibility(R.id.iv_default_6, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_6, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_6, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_6, View.VISIBLE);
        break;
      case 6:
        views.setViewVisibility(R.id.iv_default_7, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_7, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_7, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_7, View.VISIBLE);
        break;
      case 7:
        views.setViewVisibility(R.id.iv_default_8, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_scene_8, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_8, context.getString(R.string.appExtension_device_execute));
        views.setViewVisibility(R.id.progress_bar_8, View.VISIBLE);
        break;
    }
  }

  /**
   * Failure look: both icons come back, the check mark and progress bar are hidden, and the name
   * is replaced with the failure text. onBindItemView uses it for state 2 when isSuccess is false.
   */
  public static void onFail(Context context, RemoteViews views, AppWidgetScene appWidgetScene, int viewIndex) {
    switch (viewIndex) {
      case 0:
        views.setViewVisibility(R.id.iv_default_1, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_1, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_1, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_1, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_1, View.INVISIBLE);
        break;
      case 1:
        views.setViewVisibility(R.id.iv_default_2, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_2, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_2, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_2, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_2, View.INVISIBLE);
        break;
      case 2:
        views.setViewVisibility(R.id.iv_default_3, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_3, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_3, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_3, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_3, View.INVISIBLE);
        break;
      case 3:
        views.setViewVisibility(R.id.iv_default_4, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_4, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_4, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_4, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_4, View.INVISIBLE);
        break;
      case 4:
        views.setViewVisibility(R.id.iv_default_5, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_5, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_5, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_5, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_5, View.INVISIBLE);
        break;
      case 5:
        views.setViewVisibility(R.id.iv_default_6, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_6, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_6, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_6, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_6, View.INVISIBLE);
        break;
      case 6:
        views.setViewVisibility(R.id.iv_default_7, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_7, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_7, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_7, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_7, View.INVISIBLE);
        break;
      case 7:
        views.setViewVisibility(R.id.iv_default_8, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_8, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_8, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_8, context.getString(R.string.appExtension_device_execute_fail));
        views.setViewVisibility(R.id.progress_bar_8, View.INVISIBLE);
        break;
    }
  }

  /**
   * 点击事件的触发处理
   *
   * @param context      上下文
   * @param viewIndex    点击的view索引号
   * @param appWidgetIds 点击的widgetId索引
   * @param mgr          小部件数据更新管理
   */
  public static void onFired(Context context, int viewIndex, int[] appWidgetIds, AppWidgetManager mgr) {
    // vibrate
    vibrate(context);
    // updating state
    final AppWidgetScene firedScene = appWidgetScenes.get(viewIndex);
    // Timeline for one tap: state 1 and a redraw now, state 2 and a redraw after
    // SCENE_PROCESSING_ANIMATION_DURATION (1500 ms), then state 0 and a redraw 700 ms later, 2200
    // ms in all. The caller must pass an index valid for appWidgetScenes, as onClick checks. The
    // timers hold this scene object and the widget ids present at tap time.
    firedScene.prepareToExecute.set(1);
    ILog.d(TAG, "prepareToExecute -> 2 at viewIndex#" + viewIndex);
    updateAppWidgets(context, mgr, appWidgetIds);

    ThreadPool.MainThreadHandler mainThreadHandler = ThreadPool.MainThreadHandler.getInstance();
    //更新状态为执行中，执行完成的接口也有进度条逻辑，执行过快进展不明显，这里强制执行中的状态延时处理
    mainThreadHandler.post(() -> {
      // State 2 is drawn from whatever isSuccess holds at this moment. onReceive does not redraw
      // when FIRED arrives, so a result that arrives later than these 1500 ms is not shown for
      // this tap, and the previous value is used instead.
      ILog.d(TAG, "prepareToExecute -> 2 at viewIndex#" + viewIndex);
      firedScene.prepareToExecute.set(2);
      updateAppWidgets(context, mgr, appWidgetIds);

      // The inner post is scheduled only after state 2 has been drawn, so its 700 ms count from
      // that point, not from the tap.
      mainThreadHandler.post(() -> {
        firedScene.prepareToExecute.set(0);
        updateAppWidgets(context, mgr, appWidgetIds);
      }, 700);

    }, SCENE_PROCESSING_ANIMATION_DURATION);
  }

  /**
   * Idle look, used for state 0 and any unlisted state value: both icons are shown, the check mark
   * and progress bar are hidden, and the scene's own name is restored in place of any status text.
   */
  public static void onIdle(RemoteViews views, AppWidgetScene appWidgetScene, int viewIndex) {
    switch (viewIndex) {
      case 0:
        views.setViewVisibility(R.id.iv_default_1, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_1, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_1, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_1, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_1, View.INVISIBLE);
        break;
      case 1:
        views.setViewVisibility(R.id.iv_default_2, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_2, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_2, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_2, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_2, View.INVISIBLE);
        break;
      case 2:
        views.setViewVisibility(R.id.iv_default_3, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_3, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_3, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_3, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_3, View.INVISIBLE);
        break;
      case 3:
        views.setViewVisibility(R.id.iv_default_4, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_4, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_4, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_4, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_4, View.INVISIBLE);
        break;
      case 4:
        views.setViewVisibility(R.id.iv_default_5, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_5, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_5, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_5, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_5, View.INVISIBLE);
        break;
      case 5:
        views.setViewVisibility(R.id.iv_default_6, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_6, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_6, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_6, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_6, View.INVISIBLE);
        break;
      case 6:
        views.setViewVisibility(R.id.iv_default_7, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_7, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_7, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_7, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_7, View.INVISIBLE);
        break;
      case 7:
        views.setViewVisibility(R.id.iv_default_8, View.VISIBLE);
        views.setViewVisibility(R.id.iv_scene_8, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_8, View.INVISIBLE);
        views.setTextViewText(R.id.tv_scene_8, appWidgetScene.name);
        views.setViewVisibility(R.id.progress_bar_8, View.INVISIBLE);
        break;
    }
  }

  /**
   * Invalid look: both icons and the name stay visible under the mask, the progress bar and check
   * mark are hidden, and the disabled color is applied again here besides what onBindItemView set.
   */
  public static void onInvalid(RemoteViews views, AppWidgetScene appWidgetScene, int viewIndex) {
    switch (viewIndex) {
      case 0:
        views.setViewVisibility(R.id.iv_default_1, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_1, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_1, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_1, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_1, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_1, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_1, View.INVISIBLE);
        break;
      case 1:
        views.setViewVisibility(R.id.iv_default_2, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_2, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_2, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_2, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_2, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_2, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_2, View.INVISIBLE);
        break;
      case 2:
        views.setViewVisibility(R.id.iv_default_3, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_3, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_3, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_3, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_3, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_3, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_3, View.INVISIBLE);
        break;
      case 3:
        views.setViewVisibility(R.id.iv_default_4, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_4, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_4, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_4, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_4, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_4, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_4, View.INVISIBLE);
        break;
      case 4:
        views.setViewVisibility(R.id.iv_default_5, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_5, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_5, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_5, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_5, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_5, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_5, View.INVISIBLE);
        break;
      case 5:
        views.setViewVisibility(R.id.iv_default_6, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_6, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_6, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_6, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_6, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_6, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_6, View.INVISIBLE);
        break;
      case 6:
        views.setViewVisibility(R.id.iv_default_7, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_7, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_7, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_7, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_7, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_7, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_7, View.INVISIBLE);
        break;
      case 7:
        views.setViewVisibility(R.id.iv_default_8, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_8, View.INVISIBLE);
        views.setTextColor(R.id.tv_scene_8, textDisableColor);
        views.setViewVisibility(R.id.iv_mask_8, View.VISIBLE);
        views.setTextViewText(R.id.tv_scene_8, appWidgetScene.name);
        views.setViewVisibility(R.id.iv_scene_8, View.VISIBLE);
        views.setViewVisibility(R.id.iv_check_8, View.INVISIBLE);
        break;
    }
  }

  /**
   * Success look: the scene icon is swapped for the check mark, the progress bar is hidden, and
   * the name is replaced by the success text. The default icon is not changed here.
   */
  public static void onSucceed(Context context, RemoteViews views, int viewIndex) {
    switch (viewIndex) {
      case 0:
        views.setTextViewText(R.id.tv_scene_1, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_1, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_1, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_1, View.INVISIBLE);
        break;
      case 1:
        views.setTextViewText(R.id.tv_scene_2, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_2, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_2, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_2, View.INVISIBLE);
        break;
      case 2:
        views.setTextViewText(R.id.tv_scene_3, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_3, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_3, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_3, View.INVISIBLE);
        break;
      case 3:
        views.setTextViewText(R.id.tv_scene_4, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_4, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_4, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_4, View.INVISIBLE);
        break;
      case 4:
        views.setTextViewText(R.id.tv_scene_5, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_5, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_5, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_5, View.INVISIBLE);
        break;
      case 5:
        views.setTextViewText(R.id.tv_scene_6, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_6, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_6, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_6, View.INVISIBLE);
        break;
      case 6:
        views.setTextViewText(R.id.tv_scene_7, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_7, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_7, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_7, View.INVISIBLE);
        break;
      case 7:
        views.setTextViewText(R.id.tv_scene_8, context.getString(R.string.appExtension_device_execute_success));
        views.setViewVisibility(R.id.iv_scene_8, View.INVISIBLE);
        views.setViewVisibility(R.id.iv_check_8, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar_8, View.INVISIBLE);
        break;
    }
  }

  /**
   * These three helpers index the id arrays directly. Unlike the switch-based painters, an index
   * outside 0 to 7 throws ArrayIndexOutOfBoundsException.
   */
  public static void setMaskVisibility(RemoteViews rv, int id, int visibility) {
    rv.setViewVisibility(MASK_IDS[id], visibility);
  }

  public static void setOnClickIntent(RemoteViews rv, int id, PendingIntent intent) {
    rv.setOnClickPendingIntent(ITEM_IDS[id], intent);
  }

  public static void setSceneNameColor(RemoteViews rv, int id, int color) {
    rv.setTextColor(TV_SCENE_IDS[id], color);
  }

  /**
   * 通过views更新小部件
   *
   * @param context      上下文
   * @param appWidgetMgr 小部件更新管理回调
   * @param appWidgetId  小部件id
   */
  public static void updateAppWidget(Context context, AppWidgetManager appWidgetMgr, int appWidgetId) {
    // A new RemoteViews is built on every call and sent whole, so every visible property of every
    // slot is reapplied from appWidgetScenes rather than patched.
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.scene_app_widget_layout);

    onDataSetChanged(views, appWidgetScenes.size());
    // An empty list shows the empty view and skips binding. In that case onDataSetChanged has
    // already made all eight slots invisible.
    if (appWidgetScenes.isEmpty()) {
      views.setViewVisibility(R.id.empty_view, View.VISIBLE);
      views.setViewVisibility(R.id.content_view, View.GONE);
    } else {
      views.setViewVisibility(R.id.empty_view, View.GONE);
      views.setViewVisibility(R.id.content_view, View.VISIBLE);
      for (int i = 0; i < appWidgetScenes.size(); i++) {
        onBindItemView(context, views, appWidgetId, appWidgetScenes.get(i), i);
      }
    }

    // Replaces everything before the first '-', '|', ':' or en dash in the scene app name with the
    // custom app name and keeps the spacing and the rest. For example, "Home - Scenes" gives group
    // 1 "Home", group 2 " ", group 3 "-" and group 4 " Scenes", producing the custom name followed
    // by " - Scenes". Text without such a separator does not match and stays unchanged.
    String name = context.getString(R.string.appExtension_scene_app_name).replaceAll("^(.*?)(\\s*?)([-|:|\u2013])(.*)$", context.getString(R.string.app_custom_name) + "$2$3$4");
    views.setTextViewText(R.id.tv_widget_title, name);
    views.setTextViewText(R.id.tv_tips, context.getString(R.string.appExtension_scene_remind_desc));

    views.setTextViewText(R.id.tv_setting, context.getString(R.string.component_set_up));
    // Settings taps come back to this provider as a broadcast, and onReceive maps the settings
    // action to onClickSettings. The settings text and the top bar share one PendingIntent.
    Intent settingsIntent = new Intent(context, SceneAppWidgetProvider.class);
    settingsIntent.setAction(context.getString(R.string.ACTION_SETTINGS));
    settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

    // This PendingIntent shares request code 0 with the item intents and stays separate from them
    // only through its different action.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    views.setOnClickPendingIntent(R.id.tv_setting, pendingIntent);
    views.setOnClickPendingIntent(R.id.scene_app_widget_top_bar, pendingIntent);

    // Instruct the widget manager to update the widget
    appWidgetMgr.updateAppWidget(appWidgetId, views);
  }

  /**
   * 更新小部件的UI
   *
   * @param context         上下文
   * @param appWidgetMgr    配置管理
   * @param appWidgetIdsArr 小部件id集合
   */
  public static void updateAppWidgets(Context context, AppWidgetManager appWidgetMgr, int[] appWidgetIdsArr) {
    // A one-time lazy lookup that uses 0 as the "unresolved" marker. It runs before the loop
    // because onBindItemView reads both colors.
    if (0 == textEnableColor) {
      textEnableColor = ContextCompat.getColor(context, R.color.mine_color_000000);
    }
    if (0 == textDisableColor) {
      textDisableColor = ContextCompat.getColor(context, R.color.mine_color_66666666);
    }

    // Each widget id gets its own full rebuild, and an empty array redraws nothing.
    for (int appWidgetId : appWidgetIdsArr) {
      updateAppWidget(context, appWidgetMgr, appWidgetId);
    }
  }

  /**
   * 通过{@link Vibrator} 实现轻微的震动反馈
   *
   * @param context 上下文
   */
  public static void vibrate(final Context context) {
    // getAndSet lets only the first caller vibrate. The reset is posted after 200 ms, the same
    // length as the vibration, so calls within that window produce no feedback.
    if (!isVibrating.getAndSet(true)) {
      ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
        @Override
        public void run() {
          isVibrating.set(false);
        }
      }, 200);

      try {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator && vibrator.hasVibrator()) {
          // API 26 and later use VibrationEffect, while older releases fall back to the
          // millisecond vibrate overload; both last 200 ms.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
          } else {
            vibrator.vibrate(200);
          }
        }
      } catch (Exception exception) {
        // vibration is optional feedback, failures are ignored
      }
    }
  }

  @Override
  public void onDisabled(Context context) {
    // Nothing is cleared when the last widget is removed; the static scene list and state flags
    // keep their values.
    Log.d(TAG, "onDisabled: ");
  }

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
    Log.d(TAG, "onEnabled: ");
    // Adding the first widget draws nothing here; the work is handed to SceneAppWidgetService
    // through enqueueWork with only the context.
    SceneAppWidgetService.enqueueWork(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The superclass call handles the standard widget broadcasts and routes them to onUpdate,
    // onEnabled and onDisabled before the custom actions below are checked.
    super.onReceive(context, intent);
    if (null == intent || null == intent.getAction()) {
      return;
    }

    AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(context, SceneAppWidgetProvider.class));
    if (TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    Log.d(TAG, "appWidgetScenes before update: " + appWidgetScenes.size());
    Log.d(TAG, "onReceive(): " + intent.getAction());

    // A prefix match, so any action that begins with this string routes to onClick whatever
    // follows it. The index comes from the ARGS_SCENE_CLICK_AT extra and is kept in the static
    // viewIndex.
    if (intent.getAction().startsWith("com.aliyun.iot.ilop.appwidget.scene.action.CLICK")) {
      viewIndex = intent.getIntExtra(context.getString(R.string.ARGS_SCENE_CLICK_AT), -1);
      onClick(context, viewIndex);
    } else {
      //动作分发处理
      String action = intent.getAction();
      // The action is first mapped to a code and then dispatched. An unrecognised action leaves
      // code at -1, which matches no case and does nothing.
      int code = -1;
      switch (action) {
        case "com.aliyun.iot.ilop.appwidget.action.LOGIN":
          code = 1;
          break;
        case "com.aliyun.iot.ilop.appwidget.action.LOGOUT":
          code = 0;
          break;
        case "com.aliyun.iot.ilop.appwidget.scene.action.FIRED":
          code = 2;
          break;
        case "com.aliyun.iot.ilop.appwidget.action.SETTINGS":
          code = 3;
          break;
        case "com.aliyun.iot.ilop.appwidget.scene.action.UPDATE":
          code = 4;
          break;
        case "com.aliyun.iot.ilop.appwidget.action.CONFIG_CHANGED":
          code = 5;
          break;
        default:
          break;
      }
      switch (code) {
        case 1:
        case 0:
          // 在广播根据最新的登录状态更新小部件
          SceneAppWidgetService.enqueueWork(context);
          break;
        case 3: // settings
          onClickSettings(context);
          break;
        case 2:
          // The "code" extra defaults to -1 when missing, which matches none of the branches, so
          // isSuccess keeps its old value and no toast appears. Only the flag is set here; the
          // state-2 redraw in onFired's timer is what shows it.
          int resultCode = intent.getIntExtra("code", -1);
          if (resultCode == 200) { //执行请求接口成功
            isSuccess = true;
            String msg = intent.getStringExtra("msg");
            if (msg != null) {
              Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
          } else if (resultCode == 100) { //执行请求接口失败
            isSuccess = false;
            String msg = intent.getStringExtra("msg");
            if (msg != null) {
              Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
          } else if (resultCode == 101) {
            isSuccess = false;
            String msg = intent.getStringExtra("msg");
            if (msg != null) {
              Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
          }
          break;
        case 4: // update scene collection
          String argsCollectionKey = context.getString(R.string.ARGS_SCENE_COLLECTION);
          // The list is cleared before the extra is checked, so an UPDATE without the collection
          // extra empties the widget. addAllAbsent skips entries equal to one already added, so
          // duplicates in the incoming list take a single slot.
          appWidgetScenes.clear();
          if (intent.hasExtra(argsCollectionKey)) {
            appWidgetScenes.addAllAbsent(intent.getParcelableArrayListExtra(argsCollectionKey));
          }
          // Redraws every widget of this provider, using the ids looked up by component name at
          // the start of onReceive, not only an id carried by the intent.
          updateAppWidgets(context, mgr, appWidgetIds);
          break;
        case 5: // config changed
          updateAppWidgets(context, mgr, appWidgetIds);
          break;
        default:
          break;
      }
    }

    Log.d(TAG, "appWidgetScenes after update: " + appWidgetScenes.size());
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    Log.d(TAG, "onUpdate: ");
    // Host-requested updates do not draw directly. Like onEnabled, they ask the service to
    // refresh.
    SceneAppWidgetService.enqueueWork(context);
  }

  /**
   * 获取预定义的场景图标随机显示的颜色值，如果场景没有自定义颜色的话
   */
  public static class ColorDiagram {

    /**
     * Thirteen hex colors, each parsed by Color.parseColor only when it is picked.
     */
    public String[] mColors = {
        "#39add1", "#3079ab", "#c25975",
        "#e15258", "#f9845b", "#838cc7",
        "#7d669e", "#53bbb4", "#51b46d",
        "#e0ab18", "#637a91", "#f092b0",
        "#b7c0c7"};

    public int getColor() {
      // A new Random is created on each call. nextInt(mColors.length) yields 0 to 12 here, so
      // every entry can be picked and the index always stays inside the array.
      int random = new Random().nextInt(mColors.length);
      return Color.parseColor(mColors[random]);
    }
  }

}
