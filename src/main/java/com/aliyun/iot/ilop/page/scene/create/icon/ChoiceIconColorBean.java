/*
 * Holds one colour swatch for the icon page: both colour strings are fixed at construction, and
 * the select flag starts false and marks the swatch currently picked.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

/**
 * A colour swatch of the icon page: the colour and its lighter ring ("#RRGGBB", "#AARRGGBB").
 */
public class ChoiceIconColorBean {
    private final String color;
    private final String bgColor;
    private boolean select;

    public ChoiceIconColorBean(String color, String bgColor) {
        this.color = color;
        this.bgColor = bgColor;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
