// Stand-in for the PatternLockView library's PatternLockView (not served by any registry here): a
// 3x3 grid of dots. A drag selects each dot it passes over (and a dot it jumps across in a straight
// line), drawing lines between them; listeners hear onStarted, onProgress, onComplete when the
// finger lifts and onCleared. The view mode colours the drawn pattern (CORRECT or WRONG).
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PatternLockView extends View {

    /** Values for setViewMode. */
    public @interface PatternViewMode {
        int CORRECT = 0;
        /**
         * The library also has AUTO_DRAW (1), which this stub lacks, so setViewMode(1) here simply
         * draws the pattern in the CORRECT colour.
         */
        int WRONG = 2;
    }

    /**
     * The dot count is fixed at 3 here, while the library's PatternLockView lets the layout
     * attribute dotCount or setDotCount change it.
     */
    private static final int DOT_COUNT = 3;
    /**
     * Colours and dot sizes are fixed here, while the library reads them from layout attributes
     * and setters and animates a dot's size when it is selected.
     */
    private static final int NORMAL_COLOR = 0xFFBDBDBD;
    private static final int CORRECT_COLOR = 0xFF2979FF;
    private static final int WRONG_COLOR = 0xFFF44336;

    /** One cell of the grid, identified by row and column. */
    public static class Dot {

        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * The library's Dot.of is public and throws IllegalArgumentException for a row or column
         * out of range, but this one is package-private with no check, so a bad index fails with
         * ArrayIndexOutOfBoundsException.
         */
        static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** The dot's index in the grid, row by row from 0. */
        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float selectedDotRadius;
    private int viewMode = PatternViewMode.CORRECT;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 5f * density;
        selectedDotRadius = 12f * density;
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3f * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    /** Colours the shown pattern: PatternViewMode.CORRECT or PatternViewMode.WRONG. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /** Removes the shown pattern, returns to CORRECT mode and tells the listeners. */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                touchX = event.getX();
                touchY = event.getY();
                Dot first = detectDot(touchX, touchY);
                if (first != null) {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onStarted();
                    }
                    addDot(first);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return true;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                handleMove(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    List<Dot> result = Collections.unmodifiableList(new ArrayList<>(pattern));
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(result);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    clearPattern();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        Dot dot = detectDot(x, y);
        if (dot != null) {
            if (pattern.isEmpty()) {
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
            } else {
                // A straight jump over the middle dot (e.g. 0 to 2) selects that dot too.
                Dot last = pattern.get(pattern.size() - 1);
                int rowSum = last.getRow() + dot.getRow();
                int columnSum = last.getColumn() + dot.getColumn();
                if (rowSum % 2 == 0 && columnSum % 2 == 0) {
                    Dot middle = Dot.of(rowSum / 2, columnSum / 2);
                    if (!selected[middle.getRow()][middle.getColumn()]) {
                        addDot(middle);
                    }
                }
            }
            addDot(dot);
        }
        invalidate();
    }

    private void addDot(Dot dot) {
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        List<Dot> progress = Collections.unmodifiableList(new ArrayList<>(pattern));
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(progress);
        }
        invalidate();
    }

    /** Returns the not yet selected dot whose touch area holds (x, y), or null. */
    private Dot detectDot(float x, float y) {
        float cellWidth = getContentWidth() / DOT_COUNT;
        float cellHeight = getContentHeight() / DOT_COUNT;
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= DOT_COUNT || row >= DOT_COUNT) {
            return null;
        }
        // Only the inner 70% of a cell counts, so a diagonal drag between dots does not pick up
        // the neighbours it passes.
        float dx = Math.abs(x - centerX(column));
        float dy = Math.abs(y - centerY(row));
        if (dx > cellWidth * 0.35f || dy > cellHeight * 0.35f || selected[row][column]) {
            return null;
        }
        return Dot.of(row, column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (getResources().getDisplayMetrics().density * 280);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = Math.min(height, width);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int patternColor = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : CORRECT_COLOR;
        pathPaint.setColor(patternColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean isSelected = selected[row][column];
                dotPaint.setColor(isSelected ? patternColor : NORMAL_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), isSelected ? selectedDotRadius : dotRadius, dotPaint);
            }
        }
    }

    private float getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float centerX(int column) {
        return getPaddingLeft() + getContentWidth() / DOT_COUNT * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + getContentHeight() / DOT_COUNT * (row + 0.5f);
    }
}
