package com.gartevia.weatherforecast3.models;

/**
 * One day of the Now tab's daily bar chart: the day's low and high, plus the scale shared by all
 * bars (progressMax = span of the chart, min/max = lowest/highest value on it).
 */
public class BarChartItem {
    /**
     * The day's own low and high are fixed at construction.
     */
    private final int tempMin;
    private final int tempMax;
    /**
     * progressMax, min and max stay 0 until their setters run; every item of one chart should get
     * the same three values so the bars share a scale.
     */
    private int progressMax;
    private int min;
    private int max;

    public BarChartItem(int tempMin, int tempMax) {
        this.tempMin = tempMin;
        this.tempMax = tempMax;
    }

    public int getTempMin() {
        return tempMin;
    }

    public int getTempMax() {
        return tempMax;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
