/*
 * A custom View that plots puzzle play times as a line graph over a grid, with horizontal marker
 * lines for a local and a global average. SetGraph clears earlier content, then calls DrawGrid,
 * GenerateLine and DrawAverageLine. These do not paint anything; they record GraphLine and
 * GraphValue objects plus text labels in three maps keyed by an increasing lineId. onDraw later
 * paints those records in layers: plain lines, average lines, overflow triangles, dots and finally
 * labels. The order matters because DrawTexts treats the last averageCount label ids as average
 * labels. So the grid must be built before any average lines, and SetGraphOffset, SetAxesTexts,
 * SetLinesEnabled and SetGlobalAverage must be called before SetGraph for them to take effect.
 */
package com.caltavex.android.apps.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;
import java.util.HashMap;

public class Graph extends View {

    private final Context context;
    /**
     * Backed by an offscreen bitmap of the graph size; onDraw paints onto the canvas it is given,
     * not this one.
     */
    private final Canvas canvas;
    private final float graphWidth;
    private final float graphHeight;
    /**
     * Fractions of graphWidth and graphHeight that DrawGrid uses as the plot area size
     * (contentWidth, contentHeight).
     */
    private final float xPct;
    private final float yPct;
    protected Paint paint = new Paint();
    protected float contentWidth;
    protected float contentHeight;
    protected int rows;
    private int gridThickness;
    protected int columns;
    protected int range;
    protected int lineColor;
    private int gridColor;
    private int fadeColor;
    /**
     * Number of average-line labels; they always hold the highest label ids, so DrawTexts can give
     * them a filled box.
     */
    protected int averageCount;
    /**
     * Kept in the same scaled units as visualMax; zero means no global average line is drawn.
     */
    private long globalAverage;
    protected float onePct;
    protected PointF offset;
    /**
     * Bottom-left corner of the plot area in view pixels. Screen y grows downward, so values are
     * drawn by subtracting from gridCenter.y.
     */
    protected PointF gridCenter;
    /**
     * Label maps share keys 1..lineId. Every id needs an entry in all three, because DrawTexts
     * unboxes the color to int for each id.
     */
    private final HashMap<Integer, String> valueTexts = new HashMap<Integer, String>();
    private final HashMap<Integer, PointF> valuePositions = new HashMap<Integer, PointF>();
    private final HashMap<Integer, Integer> valueColors = new HashMap<Integer, Integer>();
    protected ArrayList<GraphValue> graphValues = new ArrayList<GraphValue>();
    protected ArrayList<GraphLine> graphLines = new ArrayList<GraphLine>();
    protected int lineId = 0;
    private float textOffsetToGrid = 1;
    protected boolean verticalLinesEnabled = true;
    protected boolean horizontalLinesEnabled = true;
    /**
     * Value that maps to the top of the plot area; every y position is a fraction of it.
     */
    private long visualMax;
    private String xAxisText = " ";
    private String yAxisText = " ";
    protected float textSize = Helper.getFontSize(Helper.FontType.N2);
    protected ArrayList<Integer> barColors = new ArrayList<Integer>();
    private float averageHeight;
    private final RelativeLayout parent;
    private final RelativeLayout.LayoutParams numberTextParams;

    public Graph(Context context, float width, float height, float xPct, float yPct, RelativeLayout parent) {
        super(context);
        this.context = context;
        // One percent of the screen width; all sizes and offsets are multiples of it, so the
        // layout scales with screen width.
        onePct = Helper.getScreenSize().x / 100f;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(onePct * 5);
        Bitmap offScreenBitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offScreenBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        this.graphWidth = width;
        this.graphHeight = height;
        this.xPct = xPct;
        this.yPct = yPct;
        this.parent = parent;
        numberTextParams = new RelativeLayout.LayoutParams(Math.round(onePct * 10), Math.round(onePct * 10));

        // Gap between grid lines and their labels: 5% of screen width, for example 50 px on a 1000
        // px wide screen.
        textOffsetToGrid = onePct * 5;
    }

    /**
     * Resets recorded lines, values, labels and counters and requests a redraw; offset,
     * globalAverage and axis texts are kept.
     */
    private void ClearGraph() {
        valueTexts.clear();
        valueColors.clear();
        valuePositions.clear();
        lineId = 0;
        averageCount = 0;
        barColors.clear();
        graphValues.clear();
        graphLines.clear();
        invalidate();
    }

    public void SetAxesTexts(String x, String y) {
        xAxisText = x;
        yAxisText = y;
    }

    public void SetLinesEnabled(boolean horizontal, boolean vertical) {
        horizontalLinesEnabled = horizontal;
        verticalLinesEnabled = vertical;
    }

    /**
     * Rebuilds the whole graph from the headers: grid, play-time line and average lines. range is
     * a day range and maxPercentage scales the vertical extent.
     */
    public void SetGraph(ArrayList<PuzzleHeader> headers, Point range, long averageTime, float maxPercentage) {
        // Lowers the start by one so the range counts both ends: (1, 7) becomes (0, 7), giving
        // rangelength 7, x labels 1..7 and plotted indices 0..6.
        range = new Point(range.x - 1, range.y);
        int wantedRows = 5;
        int wantedColumns = 10;
        int rangelength = range.y - range.x;
        this.range = rangelength;
        ClearGraph();
        if (headers.size() > 0) {
            ArrayList<Point> timerValues = new ArrayList<Point>();

            long total = 0;
            // Walks the headers from last to first and skips nulls, so timerValues and barColors
            // are filled in reverse order at matching list positions.
            for (int i = headers.size() - 1; i > -1; i--) {
                if (headers.get(i) != null) {
                    long time = headers.get(i).getTimePlayed();
                    timerValues.add(new Point(i, (int) time));
                    if (headers.get(i).getLanguage() != null) {
                        barColors.add(Helper.GetColorForLanguage(headers.get(i).getLanguage()));
                    } else {
                        barColors.add(Helper.GetColorForLanguage("en"));
                    }
                    total += time;
                }
            }
            // Divides by the full header count, null entries included.
            long average = total / headers.size();
            // The top of the graph is twice maxPercentage percent of the average. For example, an
            // average of 60000 with maxPercentage 100 gives visualMax 120000, which puts the
            // average line at half height.
            visualMax = (long) (((average / 100f) * maxPercentage) * 2);

            // Value per grid step: rangelength over 10 columns and visualMax over 5 rows. With
            // visualMax 120000, each horizontal grid line is 24000 higher than the one below.
            PointF divisionSize = new PointF((float) rangelength / wantedColumns, (float) visualMax / wantedRows);

            // yAxisText fills DrawGrid's xAxisText parameter and the other way round. As a result,
            // the vertical axis gets the text passed as x to SetAxesTexts and the horizontal axis
            // gets the y text.
            DrawGrid(wantedRows, wantedColumns, range, Math.round(divisionSize.y), Math.round(divisionSize.x), yAxisText, xAxisText);
            if (timerValues.size() > 0) {
                GenerateLine(timerValues, new Point(range.x, range.y), visualMax);
            }

            if (average != 0) {
                DrawAverageLine(average, Helper.getColor("de506e"));
            }
            // a global average above the visible range is drawn at the top, labelled with its real value
            if (globalAverage != 0 && globalAverage < visualMax) {
                DrawAverageLine(globalAverage, Helper.getColor("ffcc00"));
            } else if (globalAverage != 0) {
                DrawAverageLine(visualMax, globalAverage, Helper.getColor("ffcc00"));
            }
        } else if (globalAverage != 0) {
            // With no headers, the vertical scale comes from the global average instead, so that
            // line sits at the same relative height.
            visualMax = (long) (((globalAverage / 100f) * maxPercentage) * 2);
            PointF divisionSize = new PointF((float) rangelength / wantedColumns, (float) visualMax / wantedRows);
            DrawGrid(wantedRows, wantedColumns, range, Math.round(divisionSize.y), Math.round(divisionSize.x), yAxisText, xAxisText);
            DrawAverageLine(globalAverage, Helper.getColor("ffcc00"));
        } else {
            // Without any data, the grid is drawn with a row step of 1 so labels still appear.
            DrawGrid(wantedRows, wantedColumns, range, 1, 1, yAxisText, xAxisText);
        }

    }

    public void SetGlobalAverage(long average) {
        // Stored multiplied by 1000; for example 45 becomes 45000 before any comparison with
        // visualMax.
        globalAverage = average * 1000;
    }

    public void DrawAverageLine(long average, int color) {
        DrawAverageLine(average, average, color);
    }

    public void DrawAverageLine(long average, long text, int color) {
        // Fraction of the plot height: an average of 60000 with visualMax 120000 gives 0.5, drawn
        // halfway up the plot area.
        averageHeight = (float) average / (float) visualMax;
        lineId++;
        // Needs gridCenter and contentHeight from an earlier DrawGrid call. The label registered
        // here counts as an average label in DrawTexts only while no other label is added after
        // it.
        averageCount++;
        PointF start = new PointF(gridCenter.x, gridCenter.y - (averageHeight * contentHeight));
        PointF end = new PointF(gridCenter.x + contentWidth, gridCenter.y - (averageHeight * contentHeight));
        valueTexts.put(lineId, Helper.GetTimespanString(text));
        valueColors.put(lineId, color);
        // The label sits left of the vertical axis, level with the line; the y position is a text
        // baseline, shifted down half a text size.
        valuePositions.put(lineId, new PointF(start.x - (textOffsetToGrid * 1.5f), start.y + (textSize / 2f)));
        DrawLine(start, end, color, onePct * 0.5f, true);
    }

    public class GraphValue {
        public int value;
        public int color;
        public boolean triangle;
        public PointF position;

        public GraphValue(int value, int color, boolean triangle, PointF position) {
            this.value = value;
            this.color = color;
            this.triangle = triangle;
            this.position = position;
        }
    }

    public class GraphLine {
        public PointF start;
        public PointF end;
        public int color;
        public float thickness;
        public boolean average;

        public GraphLine(PointF start, PointF end, int color, float thickness, boolean isAverage) {
            this.start = start;
            this.end = end;
            this.color = color;
            this.thickness = thickness;
            this.average = isAverage;
        }
    }

    public void DrawLine(PointF start, PointF end, int color, float thickness, boolean average) {
        GraphLine line = new GraphLine(start, end, color, thickness, average);
        graphLines.add(line);
    }

    public void SetGraphOffset(float x, float y) {
        offset = new PointF(x, y);
    }

    /**
     * Sets colors and the plot area, places the origin, then records the horizontal grid lines
     * with their value labels, the x-axis day lines and both main axes. Every later position
     * depends on the gridCenter, contentWidth and contentHeight set here.
     */
    public void DrawGrid(int hoorizontalrows, int verticalcolums, Point range, int verticalStep, int horizontalStep, String xAxisText, String yAxisText) {

        gridThickness = Math.round(onePct * 0.5f);
        gridColor = Helper.getColor("6cb615");
        lineColor = Helper.getColor("54b2fe");
        fadeColor = Color.LTGRAY;
        rows = hoorizontalrows;
        columns = verticalcolums;
        float graphHeightTo90 = graphHeight * 0.9f;
        contentHeight = graphHeight * yPct;
        contentWidth = graphWidth * xPct;
        float leftoffset = onePct * 10;
        int heightOfRange = range.y - range.x;

        // Row spacing is always a fifth of the plot height, whatever the row count. rows values
        // other than 5 therefore place lines outside or short of the top.
        float verticalInterval = contentHeight / 5;

        if (offset == null) {
            offset = new PointF(0, 0);
        }
        // The origin sits 10% of screen width from the left and 2 gaps above 90% of the graph
        // height. For a 1000 px screen and graphHeight 600, that is 540 - 100 = 440.
        gridCenter = new PointF(leftoffset + offset.x, +graphHeightTo90 - (textOffsetToGrid * 2) + offset.y);
        for (int i = 1; i <= rows; i++) {

            DrawHorizontalFaded(gridCenter.x, gridCenter.y - (i * verticalInterval), contentWidth, Math.round((i * verticalStep)));

        }
        SetXAxisValues(heightOfRange);
        DrawMainVertical(gridCenter.x, gridCenter.y - contentHeight, contentHeight, yAxisText);
        DrawMainHorizontal(gridCenter.x, gridCenter.y, contentWidth, xAxisText);

    }

    /**
     * Picks the density of day lines: every day below 15, even days from 15 to 29, and only first,
     * middle and last from 30 on. Each line is shifted one percent left of its step position.
     */
    private void SetXAxisValues(int totalValues) {
        if (totalValues < 15) {
            float dayStep = contentWidth / totalValues;
            for (int j = 1; j <= totalValues; j++) {
                DrawVerticalFaded(gridCenter.x + (dayStep * (j - 1)) - (onePct), gridCenter.y, contentHeight, j);
            }
        } else {
            if (totalValues >= 15 && totalValues < 30) {
                float dayStep = (contentWidth / totalValues);
                for (int j = 1; j <= totalValues; j++) {
                    if (j % 2 == 0) {
                        DrawVerticalFaded(gridCenter.x + (dayStep * (j - 1)) - (onePct), gridCenter.y, contentHeight, j);
                    }
                }
            } else {
                if (totalValues >= 30) {
                    float dayStep = (contentWidth / totalValues);
                    // totalValues / 2 is integer division before rounding: 31 gives 15, so the
                    // middle line sits at 15 day steps from the origin.
                    int half = Math.round(totalValues / 2);
                    DrawVerticalFaded(gridCenter.x - onePct, gridCenter.y, contentHeight, 1);
                    DrawVerticalFaded(gridCenter.x + (dayStep * half) - (onePct), gridCenter.y, contentHeight, half);
                    DrawVerticalFaded(gridCenter.x + contentWidth - (onePct), gridCenter.y, contentHeight, totalValues);
                }
            }
        }

    }

    private void DrawHorizontalFaded(float x, float y, float length, int value) {
        if (horizontalLinesEnabled) {
            DrawLine(new PointF(x, y), new PointF(x + length, y), fadeColor, gridThickness, false);
        }
        // The id and label are added even when the line is disabled, which keeps label ids
        // contiguous for DrawTexts.
        lineId++;
        valueTexts.put(lineId, Helper.GetTimespanString(value));
        valueColors.put(lineId, gridColor);
        valuePositions.put(lineId, new PointF(x - (textOffsetToGrid * 1.5f), y + (textSize / 2f)));
    }

    private void DrawVerticalFaded(float x, float y, float length, int value) {
        if (verticalLinesEnabled) {
            DrawLine(new PointF(x, y), new PointF(x, y - length), fadeColor, gridThickness, false);
        }
        lineId++;
        valueTexts.put(lineId, Integer.toString(value));
        valueColors.put(lineId, gridColor);
        // The label goes below the x axis; the y position is the text baseline.
        valuePositions.put(lineId, new PointF(x, y + (textOffsetToGrid) - (textSize / 2f)));
    }

    private void DrawMainVertical(float x, float y, float length, String value) {
        DrawLine(new PointF(x, y), new PointF(x, y + length), gridColor, gridThickness, false);
        lineId++;
        valueTexts.put(lineId, value);
        valueColors.put(lineId, gridColor);
        valuePositions.put(lineId, new PointF(x - textOffsetToGrid, y - textOffsetToGrid));
    }

    private void DrawMainHorizontal(float x, float y, float length, String value) {
        DrawLine(new PointF(x, y), new PointF(x + length, y), gridColor, gridThickness, false);
        lineId++;
        valueTexts.put(lineId, value);
        valueColors.put(lineId, gridColor);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(CaltavexResourceManager.getDefaultFont());
        // Measures the text with the same size and font so it ends exactly at the right end of the
        // axis, 8% of screen width below it.
        float offset = paint.measureText(value);
        valuePositions.put(lineId, new PointF(x + contentWidth - offset, y + (onePct * 8)));
    }

    /**
     * Converts each value into a point, marks values above max as triangles at the top edge, and
     * joins consecutive plotted points with line segments. max must be nonzero and contentWidth
     * must already be set by DrawGrid.
     */
    public void GenerateLine(ArrayList<Point> timerValues, Point range, float max) {
        int difference = range.y - range.x;
        float xStep = contentWidth / difference;

        // Without language colors, every value gets the color for "en", so barColors.get(i) below
        // has an entry for each index.
        if (barColors.size() == 0) {
            for (int i = 0; i < timerValues.size(); i++) {

                barColors.add(Helper.GetColorForLanguage("en"));
            }
        }
        PointF last = null;
        for (int i = timerValues.size() - 1; i > -1; i--) {
            // Only list indices inside [range.x, range.y) are plotted, shifted so index range.x
            // sits on the vertical axis.
            if (i >= range.x && i < range.y) {
                PointF next;
                // values above the maximum are pinned to the top and marked with a triangle
                if (timerValues.get(i).y > max) {
                    // The x position is (i - range.x) steps from the origin: with contentWidth 700
                    // and range (0, 7), index 3 lands 300 px right of gridCenter.x.
                    next = new PointF(gridCenter.x + (xStep * i) - (xStep * range.x), gridCenter.y - contentHeight);
                    GraphValue timerValue = new GraphValue(timerValues.get(i).y, barColors.get(i), true, next);
                    graphValues.add(timerValue);
                } else {
                    float yStep = (((float) timerValues.get(i).y / max) * contentHeight);
                    next = new PointF(gridCenter.x + (xStep * i) - (xStep * range.x), gridCenter.y - ((float) yStep));
                    GraphValue timerValue = new GraphValue(timerValues.get(i).y, barColors.get(i), false, next);
                    graphValues.add(timerValue);

                }
                // Points are joined in reverse list order; the first plotted point has no
                // predecessor and gets no segment.
                if (last != null) {
                    float linewidth = 0.5f;
                    DrawLine(last, next, lineColor, onePct * linewidth, false);
                }
                last = next;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted back to front, so average lines cover grid and data lines, and labels
        // end up above everything.
        if (canvas != null) {
            DrawLines(canvas);
            DrawAverages(canvas);
            DrawTriangles(canvas);
            DrawDots(canvas);
            DrawTexts(canvas);
        }
    }

    /**
     * Draws each value as a filled bar from its point down to the baseline. Each bar is
     * contentWidth / range wide, minus a gap of 0.28% of screen width. range must be positive to
     * avoid dividing by zero.
     */
    protected void DrawBars(Canvas canvas) {
        if (range > 0) {
            float spacing = 0.28f;
            float barSize = (contentWidth / range);
            float horizontalSpacing = onePct * spacing;
            barSize -= horizontalSpacing;
            for (int i = 0; i < graphValues.size(); i++) {
                GraphValue timerValue = graphValues.get(i);
                paint.setColor(timerValue.color);

                canvas.drawRect(timerValue.position.x, timerValue.position.y, timerValue.position.x + barSize, gridCenter.y, paint);
            }
        }
    }

    protected void DrawLines(Canvas canvas) {
        for (int i = 0; i < graphLines.size(); i++) {
            GraphLine line = graphLines.get(i);
            if (!line.average) {
                paint.setColor(line.color);
                paint.setStrokeWidth(line.thickness);
                canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, paint);
            }
        }
    }

    protected void DrawAverages(Canvas canvas) {
        for (int i = 0; i < graphLines.size(); i++) {
            GraphLine line = graphLines.get(i);
            if (line.average) {
                paint.setColor(line.color);
                paint.setStrokeWidth(line.thickness);
                canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, paint);
            }
        }
    }

    protected void DrawDots(Canvas canvas) {
        for (int i = 0; i < graphValues.size(); i++) {

            if (!graphValues.get(i).triangle) {
                GraphValue timerValue = graphValues.get(i);
                paint.setColor(timerValue.color);
                canvas.drawCircle(timerValue.position.x, timerValue.position.y, onePct, paint);
            }
        }
    }

    protected void DrawTriangles(Canvas canvas) {
        for (int i = 0; i < graphValues.size(); i++) {
            if (graphValues.get(i).triangle) {
                paint.setColor(Color.RED);
                paint.setStrokeWidth(onePct * 1);
                paint.setStyle(Paint.Style.FILL);
                PointF triangle = graphValues.get(i).position;
                // Triangle vertices: apex one percent above the point, base corners one percent
                // below and to either side.
                float[] l = {
                        triangle.x, triangle.y - onePct,
                        triangle.x + onePct, triangle.y + onePct,
                        triangle.x - onePct, triangle.y + onePct
                };
                Path path = new Path();
                path.moveTo(l[0], l[1]);
                path.lineTo(l[2], l[3]);
                path.lineTo(l[4], l[5]);
                path.lineTo(l[0], l[1]);
                canvas.drawPath(path, paint);

            }
        }

    }

    protected void DrawTexts(Canvas canvas) {
        // Label ids run from 1 to lineId, so this loop visits every registered label once.
        for (int i = 0; i < lineId; i++) {
            int code = i + 1;
            String text = valueTexts.get(code);

            int textcolor = valueColors.get(code);
            PointF position = valuePositions.get(code);
            paint.setTextSize(textSize);
            // the last entries are the average labels, drawn white on a filled box
            if (code > lineId - averageCount) {

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textcolor);
                // The box spans from slightly left of the text to 7.5% of screen width right of
                // its start, and from one text size above the baseline to a third below it.
                canvas.drawRect(position.x - (textOffsetToGrid * 0.25f), position.y - textSize, position.x + (onePct * 7.5f), position.y + (textSize * 0.33f), paint);
                textcolor = Color.WHITE;
            }
            paint.setColor(textcolor);
            canvas.drawText(text, position.x, position.y, paint);

        }
    }
}
