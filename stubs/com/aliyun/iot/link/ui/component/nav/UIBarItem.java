// Stand-in for the UI kit's navigation bar item: here only its click action, which UINavigationBar calls.
package com.aliyun.iot.link.ui.component.nav;

import android.view.View;

public class UIBarItem {

    /** What a bar item does when it is tapped; view is the tapped item. */
    public interface Action {
        void invoke(View view);
    }
}
