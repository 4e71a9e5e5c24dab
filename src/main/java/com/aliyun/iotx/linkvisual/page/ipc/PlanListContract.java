/*
 * Declares the contract for the alarm-plan list screen: a view interface over PlanBean items, an
 * abstract presenter and an item-click listener. Each operation addresses a plan by its position
 * in the list, the same index the view's getPlan, notifyPlanChanged and removePlan take.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean.PlanBean;
import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.view.SwipeMenuLayout;

public class PlanListContract {
    /**
     * Extends PresenterView typed with PlanListPresenter and PlanBean, linking this view to the
     * presenter below.
     */
    public static interface PlanListView extends PresenterView<PlanListPresenter, PlanBean>{
        void showEmptyTip(String str);

        void showMessage(String message);

        void refreshList();

        void openPlanEditor(int pos);

        void notifyPlanChanged(int pos);

        void closeSwipeMenu(int pos);

        PlanBean getPlan(int pos);

        void removePlan(int pos);

        void setSwipeMenu(int startOffset,SwipeMenuLayout layout,String iotId);
    }

    /**
     * Package-private, so implementations must live in this package.
     */
    static abstract class PlanListPresenter extends BasePresenter2{

        public PlanListPresenter() {}

        public abstract void updatePlanRepeat(int pos,String planId);

        public abstract void updatePlan(int pos,int startOffset,int endOffset,PlanBean.Item timeItem,PlanBean plan);

        public abstract void updatePlanName(int pos,String planId);

        public abstract void updatePlanMode(int pos,boolean remove,PlanBean.Item timeItem,PlanBean plan);

        public abstract void createPlan(String name,int pos);
        public abstract void renamePlan(int pos,String planName);
    }

    public static interface PlanItemListener{
        void onItemClick(int pos);
        void onAddClick();
    }


}
