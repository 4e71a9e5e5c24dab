/*
 * Contracts for a picture list screen: user action callbacks, the view a presenter drives, and the
 * abstract presenter. The presenter declares loading pictures, handing them to the view through
 * onPicsLoaded, switching edit mode, tracking checkbox and long-press changes, and deleting the
 * checked pictures, with onPicsDeleted as the completion step. The view side covers showing
 * pictures, the count, a full-screen preview, and the empty, loading and deleting states.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import com.aliyun.iotx.linkvisual.page.ipc.bean.PicInfo;

import java.util.ArrayList;
import java.util.List;

public class PicListContracts {

    public interface PicActionListener {

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 点击条目
         */
        void onItemSelected(int position);
    }

    /**
     * Binds the generic PresenterView to this presenter type and to PicInfo items, so the generic
     * list operations also apply.
     */
    public interface PicListView extends PresenterView<PicListPresenter, PicInfo>{

        /**
         * 展开预览
         */
        void showPicPreview(ArrayList<PicInfo> picList, int position, String fileTime);

        /**
         * 刷新图片条目
         */
        void refreshPics();

        /**
         * 更新图片数量
         */
        void showCount(int count);

        /**
         * 是否处于编辑状态
         */
        boolean isEditMode();

        /**
         * 退出编辑选择模式
         */
        void exitEditMode();

        /**
         * 展示图片列表
         */
        void showPics(List<PicInfo> picInfos);

        /**
         * 展示提示语
         */
        void showToast(String toast);

        void showPosition(int position);

        /**
         * 无数据
         */
        void showEmpty();

        /**
         * 隐藏无数据提示
         */
        void hideEmpty();

        /**
         * 展示加载中
         */
        void showLoading();

        /**
         * 隐藏加载中
         */
        void hideLoading();

        /**
         * 展示删除中
         */
        void showDeleting();
    }

    /**
     * Package-private, so only classes in this package can subclass it; every step is left
     * abstract for the concrete presenter.
     */
    static abstract class PicListPresenter extends BasePresenter2 {

        public PicListPresenter() {
        }

        /**
         * 加载图片
         */
        public abstract void loadPics();

        /**
         * 图片加载到界面
         */
        public abstract void onPicsLoaded(List<PicInfo> picInfos);

        /**
         * 设置编辑模式
         */
        public abstract void setEditMode(boolean isEdit);

        /**
         * checkbox切换
         */
        public abstract void onPicChecked(boolean checked, PicInfo picInfo, int position);

        /**
         * 删除勾选的选项
         */
        public abstract void deleteChecked();

        /**
         * 删除图片成功
         */
        public abstract void onPicsDeleted(List<PicInfo> picInfos);

        /**
         * 长按事件
         */
        public abstract void onPicLongPressed(boolean longClicked, PicInfo picInfo, int position);
    }

}
