// Stand-in for MPAndroidChart (com.github.mikephil.charting, the variant the app was built with), which no
// registry serves here: the members the app calls, doing the plain work of a line chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.InDrawListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws each data set as a line scaled to the chart's content area, with the limit lines of the x
 * axis (vertical) and of the left axis (horizontal), the left axis bounds and the highlighted entry.
 * A tap selects the nearest entry. It neither zooms nor drags, so the whole x range is always shown.
 */
public class LineChart extends View {
    private static final float OFFSET = 8f;

    /** While true, a size change leaves the content size set by setChartDimens alone. */
    public boolean blockOnSizeChange = false;
    /** The view's own size, as last laid out. */
    public int w;
    public int h;
    public InDrawListener inDrawListener;

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener selectionListener;
    private boolean dragDecelerationEnabled = true;
    private float downX;
    private float downY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** Shows the whole data range again and drops the highlight. */
    public void fitScreen() {
        highlight = null;
        invalidate();
    }

    public float getLowestVisibleX() {
        return data == null ? 0f : data.getBounds()[0];
    }

    public float getHighestVisibleX() {
        return data == null ? 0f : data.getBounds()[1];
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public boolean isHardwareAccelerationEnabled() {
        return getLayerType() == LAYER_TYPE_HARDWARE;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Highlights the entry h names (none for null) and, if asked, tells the selection listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        highlight = h;
        if (callListener && selectionListener != null) {
            if (h == null) {
                selectionListener.onNothingSelected();
            } else {
                // The library drops a highlight that matches no entry and then reports nothing
                // selected; this stub keeps such a highlight and passes a null entry.
                selectionListener.onValueSelected(entryFor(h), h);
            }
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        if (!blockOnSizeChange) {
            viewPortHandler.setChartDimens(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    // This stub always picks the nearest entry, however far away it is; the
                    // library gives nothing beyond its highlight distance, and it clears the
                    // highlight when the same entry is tapped again.
                    highlightValue(nearest(event.getX(), event.getY()), true);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inDrawListener != null) inDrawListener.onDrawBegin();
        drawChart(canvas, viewPortHandler.getChartWidth(), viewPortHandler.getChartHeight());
        if (inDrawListener != null) inDrawListener.onDrawEnd();
    }

    /** The chart drawn on a white bitmap of the given size. */
    public Bitmap getChartBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawChart(canvas, width, height);
        return bitmap;
    }

    private Entry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() >= data.getDataSets().size()) return null;
        for (Entry e : data.getDataSets().get(h.getDataSetIndex()).getEntries()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** The entry drawn nearest in x to the point (x, y) of the view, the one nearest in y among
     * equals, or null without data. */
    private Highlight nearest(float x, float y) {
        if (data == null || data.getEntryCount() == 0) return null;
        float[] t = transform(viewPortHandler.getChartWidth(), viewPortHandler.getChartHeight());
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(px(t, e.getX()) - x);
                float dy = Math.abs(py(t, e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    /**
     * {left, top, right, bottom, xMin, xMax, yMin, yMax} of the content area for a chart of this
     * size; the value range is the data's with 10% space above and below, widened by the left
     * axis's limit lines.
     */
    private float[] transform(float width, float height) {
        float density = getResources().getDisplayMetrics().density;
        float[] b = data == null ? new float[4] : data.getBounds();
        // The library does not widen the axis range for limit lines; here a left-axis limit line
        // outside the data always stays in view.
        for (LimitLine line : axisLeft.getLimitLines()) {
            b[2] = Math.min(b[2], line.getLimit());
            b[3] = Math.max(b[3], line.getLimit());
        }
        float space = (b[3] - b[2]) * 0.1f;
        if (space == 0f) space = 1f;
        return new float[] {OFFSET * density + axisLeft.getTextSize() * density * 3, OFFSET * density,
                width - OFFSET * density, height - OFFSET * density - xAxis.getTextSize() * density * 1.5f,
                b[0], b[1] == b[0] ? b[0] + 1 : b[1], b[2] - space, b[3] + space};
    }

    private static float px(float[] t, float x) {
        return t[0] + (x - t[4]) / (t[5] - t[4]) * (t[2] - t[0]);
    }

    private static float py(float[] t, float y) {
        return t[3] - (y - t[6]) / (t[7] - t[6]) * (t[3] - t[1]);
    }

    private void drawChart(Canvas canvas, float width, float height) {
        if (data == null || data.getEntryCount() == 0 || width <= 0 || height <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float[] t = transform(width, height);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        canvas.drawRect(t[0], t[1], t[2], t[3], paint);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = px(t, entries.get(i).getX());
                float y = py(t, entries.get(i).getY());
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                // Circles are drawn as 2dp outlines in the line colour, smaller than the library's
                // default circle radius and without its hole.
                for (Entry e : entries) canvas.drawCircle(px(t, e.getX()), py(t, e.getY()), 2 * density, paint);
            }
        }
        for (LimitLine line : xAxis.getLimitLines()) {
            float x = px(t, line.getLimit());
            drawLimitLine(canvas, line, x, t[1], x, t[3], density);
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(t, line.getLimit());
            drawLimitLine(canvas, line, t[0], y, t[2], y, density);
        }
        if (highlight != null) {
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setStrokeWidth(density);
            canvas.drawLine(px(t, highlight.getX()), t[1], px(t, highlight.getX()), t[3], paint);
            canvas.drawLine(t[0], py(t, highlight.getY()), t[2], py(t, highlight.getY()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Only the bottom and top of the left axis range get labels, with no grid lines, and the
        // right axis is never drawn; the library draws both axes with grid lines by default.
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            drawLabel(canvas, axisLeft, axisLeft.getValueFormatter().getFormattedValue(t[7]), OFFSET, t[1] + 4 * density, density);
            drawLabel(canvas, axisLeft, axisLeft.getValueFormatter().getFormattedValue(t[6]), OFFSET, t[3], density);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            String last = xAxis.getValueFormatter().getFormattedValue(t[5]);
            drawLabel(canvas, xAxis, xAxis.getValueFormatter().getFormattedValue(t[4]), t[0], height - OFFSET, density);
            drawLabel(canvas, xAxis, last, t[2] - paint.measureText(last), height - OFFSET, density);
        }
    }

    private void drawLabel(Canvas canvas, AxisBase axis, String text, float x, float y, float density) {
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        canvas.drawText(text, x, y, paint);
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, float x1, float y1, float x2, float y2, float density) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setPathEffect(line.getDashPathEffect());
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(line.getTextColor());
        paint.setTextSize(line.getTextSize() * density);
        float textWidth = paint.measureText(line.getLabel());
        boolean left = line.getLabelPosition() != LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
        boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
        float x = x1 == x2 ? (left ? x1 - textWidth - 2 * density : x1 + 2 * density)
                : (left ? x1 + 2 * density : x2 - textWidth - 2 * density);
        float y = x1 == x2 ? y2 - 2 * density : (top ? y1 - 3 * density : y1 + paint.getTextSize());
        canvas.drawText(line.getLabel(), x, y, paint);
    }
}
