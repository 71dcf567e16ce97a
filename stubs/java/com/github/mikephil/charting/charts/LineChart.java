// Stand-in for MPAndroidChart's LineChart: a View that draws each data set of its LineData as a
// polyline (optionally filled and with circles) with value labels from the set's IValueFormatter.
// It has no touch gestures, so the drag/scale/zoom/touch switches have nothing to change.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private final Description description = new Description();
    /**
     * The legend is only returned by getLegend and never drawn, unlike MPAndroidChart, which draws
     * it when enabled.
     */
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private boolean drawGridBackground;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    private float px(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - xMin) / (xMax - xMin) * r.width();
    }

    private float py(float y) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - yMin) / (yMax - yMin) * r.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float off = 10 * density;
        RectF r = viewPortHandler.getContentRect();
        r.set(getPaddingLeft() + off, getPaddingTop() + off,
                getWidth() - getPaddingRight() - off, getHeight() - getPaddingBottom() - off);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getDataSetCount() == 0 || data.getXMin() > data.getXMax()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        xMin = data.getXMin();
        xMax = Math.max(data.getXMax(), xMin + 1);
        yMin = axisLeft.getAxisMinimum(data.getYMin());
        yMax = Math.max(axisLeft.getAxisMaximum(data.getYMax()), yMin + 1);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, paint);
        }
        drawAxes(canvas, r);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, r, data.getDataSetByIndex(i), i);
        }
        if (description.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(8 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), r.right, getHeight() - getPaddingBottom() - 2 * density, paint);
        }
    }

    private void drawAxes(Canvas canvas, RectF r) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        for (int k = 0; k <= 4; k++) {
            // Grid lines sit at fixed quarters of the content area and no axis labels are drawn.
            // The right axis gets no grid. MPAndroidChart instead places grid lines at computed
            // label positions and draws the labels.
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                float x = r.left + r.width() * k / 4f;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                float y = r.top + r.height() * k / 4f;
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled())
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled())
            canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled())
            canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
    }

    private void drawDataSet(Canvas canvas, RectF r, ILineDataSet set, int index) {
        int n = set.getEntryCount();
        if (n == 0) return;
        Path line = new Path();
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            if (j == 0) line.moveTo(px(e.getX()), py(e.getY()));
            else line.lineTo(px(e.getX()), py(e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(set.getEntryForIndex(n - 1).getX()), r.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), r.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * density);
        IValueFormatter formatter = set.getValueFormatter();
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            float x = px(e.getX()), y = py(e.getY());
            // Circles use the line color and a fixed 4 dp radius rather than the set's circle
            // color and radius. Labels are drawn for every entry without checking whether the set
            // has values switched on, unlike MPAndroidChart.
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, 4 * density, paint);
            }
            String label = formatter != null
                    ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                    : String.valueOf(e.getY());
            paint.setColor(set.getValueTextColor());
            canvas.drawText(label, x, y - 7 * density, paint);
        }
    }
}
