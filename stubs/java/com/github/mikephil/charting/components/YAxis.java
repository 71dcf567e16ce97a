// Stand-in for MPAndroidChart's YAxis: a vertical axis of a chart (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
