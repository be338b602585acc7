package com.gmail.aojade.mathdoku.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gmail.aojade.android.util.UIUtils;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * Class supporting the mini view of Cage
 */
public class MiniCageView extends View {
    /**
     * Size of one cell in pixels
     */
    private int _cellSize;

    /**
     * Number of rows / columns to draw
     */
    private int _rowCount, _colCount;

    /**
     * Rectangles to draw
     */
    private List _cellRectList;

    /**
     * Fill color of the cell
     */
    private Paint _fillPaint;

    /**
     * Line drawing parameter to draw borders of a cell
     */
    private Paint _borderPaint;

    /**
     * Line width of borders of a cell
     */
    private int _borderWidth;

    /**
     * Constructor
     *
     * @param context A context of the view
     * @param attrs   Attributes of the view
     */
    public MiniCageView(final Context context, AttributeSet attrs) {
        // Context and attributes go to View so the XML-inflated view gets its layout params.
        // Paints and sizes are then fixed once for the view's lifetime.
        super(context, attrs);
        init();
    }

    /**
     * Initializes the view
     */
    private void init() {
        Context c = getContext();
        _cellSize = UIUtils.dpToPx(c, 16);
        int borderWidth = UIUtils.dpToPx(c, 2);
        // borderWidth must be even number
        if ((borderWidth & 0x00000001) != 0) {
            borderWidth++;
        }
        _borderWidth = borderWidth;
        _fillPaint = new Paint();
        _fillPaint.setStyle(Paint.Style.FILL);
        _fillPaint.setColor(ColorScheme.getColor(c, R.attr.color_puzzle));
        _borderPaint = new Paint();
        _borderPaint.setStyle(Paint.Style.STROKE);
        _borderPaint.setStrokeWidth(borderWidth);
        _borderPaint.setColor(ColorScheme.getColor(c, R.attr.color_cageFrame));
    }

    /**
     * Makes top-left positions of Cage to be the origin (0, 0)
     *
     * @param cage A source Cage
     * @return New representation of the Cage
     */
    private Cage makeCageTopLeftRelative(Cage cage) {
        int sizeOrg = cage.size();
        Position pos;
        int minRow = Integer.MAX_VALUE;
        int minCol = Integer.MAX_VALUE;
        // The maxima start at 0, so rows and columns are expected to be non-negative.
        int maxRow = 0;
        int maxCol = 0;
        for (int i = 0; i < sizeOrg; i++) {
            pos = cage.getPosition(i);
            if (pos.row < minRow) {
                minRow = pos.row;
            }
            if (pos.col < minCol) {
                minCol = pos.col;
            }
            if (pos.row > maxRow) {
                maxRow = pos.row;
            }
            if (pos.col > maxCol) {
                maxCol = pos.col;
            }
        }

        List newPosList = new ArrayList();
        for (int i = 0; i < sizeOrg; i++) {
            pos = cage.getPosition(i);
            // This shifts every cell so the bounding box starts at (0, 0). For example, cells
            // (3,2), (3,3) and (4,3) become (0,0), (0,1) and (1,1), giving 2 rows and 2 columns.
            newPosList.add(Position.get(pos.row - minRow, pos.col - minCol));
        }
        // This has a side effect: onMeasure reads these counts to size the view.
        _rowCount = maxRow - minRow + 1;
        _colCount = maxCol - minCol + 1;
        return new Cage(newPosList, cage.operation, cage.target);
    }

    /**
     * Makes list of rectangles to draw
     *
     * @param cage Cage to draw
     * @return A list of Rect which represent rectangles to draw
     */
    private List makeCellRectList(Cage cage) {
        int halfBorderWidth = _borderWidth / 2;
        Position pos;
        List rectList = new ArrayList();
        for (int i = 0, sizeMax = cage.size(); i < sizeMax; i++) {
            pos = cage.getPosition(i);
            // Each rectangle is offset by half the border because the stroke is centred on the
            // edge. For example, with a 32 px cell and a 4 px border, column 1 spans x 34 to 66.
            int x1 = halfBorderWidth + pos.col * _cellSize;
            int y1 = halfBorderWidth + pos.row * _cellSize;
            int x2 = x1 + _cellSize;
            int y2 = y1 + _cellSize;
            rectList.add(new Rect(x1, y1, x2, y2));
        }
        return rectList;
    }

    /**
     * Draw the view contents
     *
     * @param canvas A canvas to draw
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Draw cage cells
        for (Object o : _cellRectList) {
            // _cellRectList is set only by setCage, so setCage must run before the view is drawn.
            Rect r = (Rect) o;
            canvas.drawRect(r, _fillPaint);
            // The fill is drawn before the border so the stroke stays on top. Edges shared by
            // neighbouring cells are stroked by both cells.
            canvas.drawRect(r, _borderPaint);
        }
    }

    /**
     * Measures the view size
     *
     * @param widthMeasureSpec  The width measure specification specified by the parent
     * @param heightMeasureSpec The height measure specification specified by the parent
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // The full border width is added so the outer half-strokes fit. For example, 3 columns of
        // 32 px with a 4 px border gives 100 px. Before setCage the counts are 0 and the size is
        // just the border.
        int width = _cellSize * _colCount + _borderWidth;
        int height = _cellSize * _rowCount + _borderWidth;
        setMeasuredDimension(width, height);
    }

    /**
     * Sets the view contents according to the cage parameter
     *
     * @param cage Cage of contents
     */
    void setCage(final Cage cage) {
        // Make list of rectangles to draw
        _cellRectList = makeCellRectList(makeCageTopLeftRelative(cage));
    }
}
