/*
 * initView(View) stores the root, activity and top bar, has the subclass make its presenter, then
 * calls the no-argument initView. That method asks the subclass for its icon view and title and
 * paints the current icon. selectIconIndex and selectColorIndex are the shared state: upDataIcon
 * sets them and repaints, and editSceneIconInit maps a saved url and colour back to them.
 * getSceneIconUrl and getSceneIconColor turn them into the stored form, so both indexes must stay
 * within SceneIconLoadUtils' arrays.
 */
package com.aliyun.iot.ilop.page.scene.create;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.SceneDrawableHelper;
import com.aliyun.iot.utils.SceneIconLoadUtils;

/**
 * Base of the scene and automation editors' root pages: the page's title, its icon and colour
 * (picked on the icon page), and what the editor's pages hand back (newIntentType says which
 * flow ran: 4128 add, 4129 edit).
 */
public abstract class BaseCreateFragment<T extends BasePresenter> extends SceneBaseFragment<T> {
    /** The default icon and colour of a new scene (indexes into SceneIconLoadUtils). */
    public static final int DEFAULT_ICON_INDEX = 2;
    public static final int DEFAULT_COLOR_INDEX = 3;

    public String title;
    public View root;
    public UINavigationBar topbar;
    public Activity activity;
    public int newIntentType;
    public int selectIconIndex = DEFAULT_ICON_INDEX;
    public int selectColorIndex = DEFAULT_COLOR_INDEX;
    public AppCompatImageView iconView;

    public abstract int getLayoutID();

    public abstract void iniPresenter();

    public abstract AppCompatImageView initBaseIconView();

    public abstract String initTitle();

    @Override
    public int getLayoutId() {
        return getLayoutID();
    }

    @Override
    public void initView(View view) {
        root = view;
        activity = getActivity();
        topbar = getTopBar();
        // iniPresenter runs before the no-argument initView, so the subclass's presenter exists by
        // the time its views are set up.
        iniPresenter();
        initView();
    }

    /** Sets up the page's views; subclasses call this first. */
    public void initView() {
        iconView = initBaseIconView();
        if (topbar != null) {
            topbar.setTitle(initTitle());
        }
        // Paints the defaults (icon 2, colour 3) on a new page, or any indexes set before the view
        // existed.
        upDataIcon(selectIconIndex, selectColorIndex);
    }

    /** Shows the icon and colour of the given indexes. */
    public void upDataIcon(int icon, int color) {
        selectIconIndex = icon;
        selectColorIndex = color;
        // The indexes are stored even when the view or context is missing, so a later initView
        // still paints them.
        if (iconView != null && getContext() != null) {
            // Tints the preset drawable with getSceneIconColor, which reads the index just stored,
            // so the shown colour always matches selectColorIndex.
            iconView.setImageDrawable(SceneDrawableHelper.tintDrawable(
                    ContextCompat.getDrawable(getContext(), SceneIconLoadUtils.iconIDs[icon]),
                    Color.parseColor(getSceneIconColor())));
        }
    }

    /** Shows a saved scene's icon; one that is not a preset keeps the default. */
    public void editSceneIconInit(String color, String url) {
        int icon = SceneIconLoadUtils.findIconUrlInLocalIndex(url);
        int colorIndex = SceneIconLoadUtils.findColorInLocalIndex(color);
        // A negative lookup keeps the current index for that part only, e.g. a known url with an
        // unknown colour changes the icon and keeps the colour.
        upDataIcon(icon < 0 ? selectIconIndex : icon, colorIndex < 0 ? selectColorIndex : colorIndex);
    }

    /** The picked icon as the cloud keeps it. */
    public String getSceneIconUrl() {
        return SceneIconLoadUtils.urls[selectIconIndex];
    }

    /** The picked colour as the cloud keeps it ("#RRGGBB"). */
    public String getSceneIconColor() {
        // The stored colour text gets a leading # so Color.parseColor accepts it.
        return "#" + SceneIconLoadUtils.inColors[selectColorIndex];
    }

    /** The property of a device's thing model with this identifier, for its kind of ability. */
    public DeviceTslResponse.Property findDeviceTSLProperty(String identifier, int propertyType,
                                                            ThingAbilityWithTslResponse response) {
        DeviceTslResponse tsl = response.getDeviceTslResponse();
        if (tsl == null || tsl.getProperties() == null) {
            return null;
        }
        // Returns the first property whose identifier is equal, or null when none matches or the
        // thing model has no property list.
        for (DeviceTslResponse.Property property : tsl.getProperties()) {
            if (property.getIdentifier() != null && property.getIdentifier().equals(identifier)) {
                return property;
            }
        }
        return null;
    }
}
