/*
 * Builds and holds the icon and color lists the choice screen binds to. It returns the same list
 * objects each time, so select flags set by the view persist. The constructor registers the
 * presenter with the view, and both getters return null until initColorAndIconList has run.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceIconPresenter extends BasePresenterImpl implements  ChoiceIconContract.Presenter {
    public List<ChoiceIconImgBean> choiceIconImgBeans;
    public List<ChoiceIconColorBean> choiceIconColorBeans;
    public ChoiceIconPresenter(ChoiceIconContract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }
    public ChoiceIconContract.View view;

    @Override
    public List<ChoiceIconColorBean> getChoiceColorList() {
        return choiceIconColorBeans;
    }

    private void initColorList() {
        choiceIconColorBeans = new ArrayList<ChoiceIconColorBean>();
        for(int i=0;i<SceneIconLoadUtils.inColors.length;i++){
            // The color is the stored value with # added. The background is the same value
            // prefixed with #4A, which Color.parseColor reads as #AARRGGBB when the stored value
            // has six hex digits.
            ChoiceIconColorBean choiceIconColorBean = new ChoiceIconColorBean("#"+SceneIconLoadUtils.inColors[i],"#4A"+SceneIconLoadUtils.inColors[i]);
            choiceIconColorBeans.add(choiceIconColorBean);
        }
    }

    @Override
    public List<ChoiceIconImgBean> getChoiceIconList()  {
        return choiceIconImgBeans;
    }

    private void initIconList() {
        choiceIconImgBeans = new ArrayList<ChoiceIconImgBean>();
        for(int i=0;i<SceneIconLoadUtils.iconSIDs.length;i++){
            // Icons come from iconSIDs with an empty first argument. Their list positions are the
            // indexes the view saves and returns.
            ChoiceIconImgBean choiceIconImgBean = new ChoiceIconImgBean("",SceneIconLoadUtils.iconSIDs[i]);
            choiceIconImgBeans.add(choiceIconImgBean);
        }
    }

    @Override
    public void initColorAndIconList() {
        initIconList();
        initColorList();
    }
}
