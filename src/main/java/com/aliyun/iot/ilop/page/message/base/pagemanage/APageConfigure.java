/*
 * Runtime annotation on a type that picks its launch mode and page type; both have defaults, so a
 * bare annotation means Standard and Normal.
 */
package com.aliyun.iot.ilop.page.message.base.pagemanage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the message centre hosts a page fragment: SingleTask keeps one instance that is shown again
 * instead of a new one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface APageConfigure {
    enum LaunchMode {
        Standard, SingleTask
    }

    enum PageType {
        Normal
    }

    LaunchMode launchMode() default LaunchMode.Standard;

    PageType pageType() default PageType.Normal;
}
