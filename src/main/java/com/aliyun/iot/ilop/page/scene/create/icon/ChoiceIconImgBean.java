/*
 * Holds one icon choice for the icon page: the name and id are fixed at construction, and the
 * select flag, false until set, marks whether this icon is picked.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

/**
 * An icon of the icon page: its name and drawable.
 */
public class ChoiceIconImgBean {
    private final String name;
    private final int id;
    private boolean select;

    public ChoiceIconImgBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
