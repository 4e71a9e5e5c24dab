/*
 * Intelligence holds one smart scene record: identifiers, display fields, enable and valid flags,
 * scene type and mode, all as public fields.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * 智能场景
 */
public class Intelligence extends EmptySerializable {
    public String id;
    public String sceneId;
    public String catalogId;
    public String name;
    public String icon;
    public String iconColor;
    public boolean enable;
    public String description;
    public boolean valid;
    public String sceneType;
    public String mode;


    /**
     * Two scenes are equal when their id strings match; otherwise the superclass equals decides.
     * This instance's id must be non-null when obj is an Intelligence, because it is dereferenced.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Intelligence) {
            Intelligence intelligence = (Intelligence) obj;
            if (this.id.equals(intelligence.id)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * String fields are printed in quotes, and the two booleans are printed bare.
     */
    @Override
    public String toString() {
        return "Intelligence{" +
                "id='" + id + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", enable=" + enable +
                ", description='" + description + '\'' +
                ", valid=" + valid +
                ", sceneType='" + sceneType + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }
}
