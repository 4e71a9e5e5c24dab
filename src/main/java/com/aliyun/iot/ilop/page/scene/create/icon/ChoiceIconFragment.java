/*
 * Lets the user pick a scene icon and a color, previews the icon tinted in that color, and returns
 * both choices as indexes to the previous screen. doSomeDefaultSetting creates the presenter,
 * which registers itself through setPresenter, and fills its lists. initView then hands those same
 * list objects to the two grid adapters and installs tap handlers. Each handler moves the bean's
 * select flag, the adapter's selectIndx and this fragment's selectIcon or selectColor together.
 * The save button pops back with both indexes in a result bundle.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.SceneDrawableHelper;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import android.support.v4.content.ContextCompat;

public class ChoiceIconFragment extends SceneBaseFragment<ChoiceIconContract.Presenter>   implements ChoiceIconContract.View {

    public static final String TAG = "ChoiceIconFragment";
    public AppCompatImageView choiceIconIV;
    public RecyclerView choiceColorRV;
    public RecyclerView choiceIconRV;
    public ChoiceIconImgAdapter adapter;
    public ChoiceColorAdapter choiceColorAdapter;
    public ChoiceIconContract.Presenter presenter;
    /**
     * These defaults apply only when no arguments arrive. Both are indexes into the presenter's
     * lists; selectIcon is also an index into SceneIconLoadUtils.iconIDs.
     */
    public int selectIcon=2;
    public int selectColor=3;
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choice_icon_layout;
    }

    @Override
    public void setPresenter(ChoiceIconContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void $initTopBar() {
        mTopBar = (UINavigationBar) getView().findViewById(R.id.top_bar);
        mTopBar.setTitle(getString(R.string.scene_create_choice_icon_title_name));
        mTopBar.setDisplayDividerEnable(false);
        // Back pops the stack without a result, so nothing chosen here is returned.
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                ((SceneBaseActivity)getActivity()).mAFragmentManager.popBackStack(null);
            }
        });
        UINavigationBar.UIBarButtonItem save = new UINavigationBar.UIBarButtonItem(
                getString(R.string.component_save),
                new CustomAction() {
                    @Override
                    public void onClick(View v) {
                        SceneBaseActivity activity1 = (SceneBaseActivity)getActivity();
                        // These are the same keys setArguments reads, so the returned values can
                        // be passed straight back in to reopen the screen on the current choice.
                        Bundle bundle = new Bundle();
                        //传递选择图标和颜色结果
                        bundle.putInt("SELECT_ICON_INDEX_KEY", selectIcon);
                        bundle.putInt("SELECT_COLOR_INDEX_KEY",selectColor);
                        activity1.mAFragmentManager.popBackStackResult(bundle, Activity.RESULT_OK);
                    }
                }
        );
        mTopBar.addItem(save);
    }


    @Override
    public void doSomeDefaultSetting() {
        super.doSomeDefaultSetting();
        // The constructor calls setPresenter on this fragment, which sets the presenter field
        // before the next line uses it. initView depends on both steps having run.
        new ChoiceIconPresenter(this);
        presenter.initColorAndIconList();
    }

    @Override
    public void initView(View rootView) {
        choiceIconIV = rootView.findViewById(R.id.choiceIconIV);
        choiceColorRV = rootView.findViewById(R.id.choiceColorRV);
        choiceIconRV = rootView.findViewById(R.id.choiceIconRV);
        choiceIconRV.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The starting icon is flagged before the adapter is built, so the first bind already
        // shows it selected. An index outside the list throws IndexOutOfBoundsException here.
        presenter.getChoiceIconList().get(selectIcon).setSelect(true);
        adapter = new ChoiceIconImgAdapter(presenter.getChoiceIconList());
        adapter.setSelectIndx(selectIcon);
        choiceIconRV.setAdapter(adapter);
        adapter.setClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //处理图标逻辑
                if(adapter.getSelectIndx()!=-1){
                    // The old bean's flag is cleared before the new one is set, so at most one
                    // icon stays flagged. For example, with selectIndx 2 a tap on 7 leaves only
                    // bean 7 selected and rebinds every cell.
                    presenter.getChoiceIconList().get(adapter.getSelectIndx()).setSelect(false);
                    presenter.getChoiceIconList().get(position).setSelect(true);
                    adapter.setSelectIndx(position);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.setSelectIndx(position);
                    presenter.getChoiceIconList().get(position).setSelect(true);
                }
                // Only a real change updates selectIcon and redraws the preview. Tapping the icon
                // that is already selected leaves both untouched.
                if(selectIcon!=adapter.getSelectIndx()){
                    selectIcon=adapter.getSelectIndx();
                    upTopIconView();
                }
            }
        });
        choiceColorRV.setLayoutManager(new GridLayoutManager(getContext(), 5));
        presenter.getChoiceColorList().get(selectColor).setSelect(true);
        choiceColorAdapter = new ChoiceColorAdapter(presenter.getChoiceColorList());
        choiceColorAdapter.setSelectIndx(selectColor);
        choiceColorRV.setAdapter(choiceColorAdapter);
        choiceColorAdapter.setSceneRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is the same bookkeeping as for icons, applied to the color beans and
                // choiceColorAdapter.
                if(choiceColorAdapter.getSelectIndx()!=-1){
                    presenter.getChoiceColorList().get(choiceColorAdapter.getSelectIndx()).setSelect(false);
                    presenter.getChoiceColorList().get(position).setSelect(true);
                    choiceColorAdapter.setSelectIndx(position);
                    choiceColorAdapter.notifyDataSetChanged();
                }else{
                    choiceColorAdapter.setSelectIndx(position);
                    presenter.getChoiceColorList().get(position).setSelect(true);
                    choiceColorAdapter.notifyDataSetChanged();
                }
                if(selectColor!=choiceColorAdapter.getSelectIndx()){
                    selectColor=choiceColorAdapter.getSelectIndx();
                    upTopIconView();
                }
            }
        });
        // The preview is drawn once here from the starting indexes, because the tap handlers
        // redraw only on a change.
        upTopIconView();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt returns 0 for a missing key. So when arguments are present, an absent
        // index becomes the first icon or color, not the defaults above.
        if(args!=null){
            selectColor = args.getInt("SELECT_COLOR_INDEX_KEY");
            selectIcon =args.getInt("SELECT_ICON_INDEX_KEY");
            type = args.getInt("CREATE_TYPE_KEY");
        }
    }

    /**
     * Takes the icon resource from SceneIconLoadUtils.iconIDs, a different array from the iconSIDs
     * shown in the grid, and parses the chosen bean's color. It then shows the icon tinted with
     * that color. selectIcon must be a valid index into iconIDs, and selectColor into the color
     * list.
     */
    private void upTopIconView() {
        int iconId = SceneIconLoadUtils.iconIDs[selectIcon];
        int color = Color.parseColor(presenter.getChoiceColorList().get(selectColor).getColor());
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        choiceIconIV.setImageDrawable(
                SceneDrawableHelper.tintDrawable(drawable, color));
    }
}
