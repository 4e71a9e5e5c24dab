/*
 * Sorting a list of stops puts them from the lowest to the highest percentage; equal percentages
 * compare as 0.
 */
package com.aliyun.iot.aep.page.rn;

/**
 * One colour stop of a gradient page background; stops order by their percentage.
 */
public class GradientStop implements Comparable<GradientStop> {
    public int color;
    public double percentage;

    @Override
    public int compareTo(GradientStop other) {
        return Double.compare(percentage, other.percentage);
    }
}
