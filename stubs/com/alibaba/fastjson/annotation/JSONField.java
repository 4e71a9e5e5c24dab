// Stand-in for fastjson's field annotation: the JSON key of a field (name) and the other keys it is also read from
// (alternateNames); the JSON stand-in honours both when it hands on to gson.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    String name() default "";

    String[] alternateNames() default {};
}
