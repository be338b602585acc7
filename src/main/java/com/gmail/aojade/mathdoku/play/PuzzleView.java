/*
 * Lays out a square grid of CellView children for a puzzle and paints the cage decoration behind
 * and between them. setPuzzle must run before measuring or drawing: it stores the puzzle state,
 * builds one cage frame per cage, sets the border width on the stroke paints and creates the cell
 * views in row-major order. onMeasure then fixes the cell size and rebuilds the cell text metrics
 * and the cage frame paths from it. onDraw uses those paths to fill solved and selected cages,
 * draw grid lines and stroke cage frames. Touch, click and long click on a cell are forwarded to
 * listeners set on this view, and selection changes can notify one more listener.
 */
package com.gmail.aojade.mathdoku.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.gmail.aojade.android.util.UIUtils;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PuzzleView extends ViewGroup {
    private CellNoteChecker _cellNoteChecker;
    private Paint _cageFramePaint;
    private Paint _filledCageNopFillPaint;
    private Paint _filledCageAddFillPaint;
    private Paint _filledCageSubFillPaint;
    private Paint _filledCageMulFillPaint;
    private Paint _filledCageDivFillPaint;
    private Paint _selectedCageFillPaint;
    private Paint _selectedCageFramePaint;
    private Paint _noteErrorCageFramePaint;
    private Paint _gridLinePaint;
    private CellView.Params _cellViewParams;

    /**
     * Keyed by the position of each cage's first cell; built once per puzzle in setPuzzle and read
     * again in onMeasure to rebuild the paths.
     */
    private Map _cageFrameMap;               // Map<Position, CageFrame>
    /**
     * Holds one Path per cage, so each cage outline is stroked exactly once; rebuilt on every
     * measure because its coordinates depend on the cell size.
     */
    private List _cageFramePathList;         // List<Path>
    /**
     * Maps every cell position to the Path of its cage, so any cell of a cage finds the same
     * outline object.
     */
    private Map _cageFramePathMap;           // Map<Position, Path>
    private Puzzle _puzzle;
    private Cells _cells;
    private CageNotes _cageNotes;
    private CageNoteChecker _cageNoteChecker;
    /**
     * Pixel width of grid lines and cage frame strokes, kept even so that borderWidth / 2 in the
     * coordinate math is exact.
     */
    private int _borderWidth;
    private int _minBorderWidth;
    private int _cellViewSize;
    private int _maxCellViewSize;
    private OnCellViewClickListener _onCellViewClickLsnr;
    private OnCellViewLongClickListener _onCellViewLongClickLsnr;
    private OnCellViewPressListener _onCellViewPressLsnr;
    private OnSelectionChangeListener _onSelectionChangeLsnr;

    /**
     * The proxy reads the listener field at click time, so a listener set after the cell views
     * exist still receives clicks.
     */
    private final View.OnClickListener _onCellViewClickLsnrProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_onCellViewClickLsnr != null) {
                _onCellViewClickLsnr.onCellViewClick((CellView)v);
            }
        }
    };

    private final View.OnLongClickListener _onCellViewLongClickLsnrProxy = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (_onCellViewLongClickLsnr != null) {
                return _onCellViewLongClickLsnr.onCellViewLongClick((CellView)v);
            } else {
                // Without a listener the long press is reported as not consumed.
                return false;
            }
        }
    };

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * calculate the border width depending on the puzzle dimension.
     */
    private int calcBorderWidth() {
        // For example, dimension 4 gives 15 / 5 = 3 dp, which the clamp below lowers to 2 dp;
        // dimension 9 gives 1.5 dp, which is kept.
        float borderWidth = 15.0f / (_puzzle.dimension + 1);

        if (borderWidth > 2.0f) {           // use at most 2 dp
            borderWidth = 2.0f;
        }

        // Flooring before the even-number step: if the conversion gives 4.5 px, floor gives 4,
        // which is already even and is kept unless below _minBorderWidth.
        int iBorderWidth = (int)Math.floor(UIUtils.dpToPxFloat(getContext(), borderWidth));

        // make the border width even number.
        if ((iBorderWidth & 1) != 0) {
            --iBorderWidth;
        }

        // _minBorderWidth is itself even, so the returned width stays even either way.
        if (iBorderWidth < _minBorderWidth) {   // use at least the minBorderWidth
            iBorderWidth = _minBorderWidth;
        }

        return iBorderWidth;
    }

    private void createCellViews() {
        // Dropping the old children keeps child index equal to row * dimension + col, which
        // getCellViewAt and onLayout rely on.
        removeAllViews();

        int dimension = getDimension();
        Context context = getContext();
        CellView cellView;
        Cell cell;

        for (int row = 0; row < dimension; ++row) {
            for (int col = 0; col < dimension; ++col) {
                cell = _cells.at(row, col);
                cellView = new CellView(
                        context,
                        Position.get(row, col),
                        cell,
                        dimension,
                        _cellNoteChecker,
                        _cellViewParams
                );
                cellView.setOnTouchListener(this::onCellViewTouch);
                cellView.setOnClickListener(_onCellViewClickLsnrProxy);
                cellView.setOnLongClickListener(_onCellViewLongClickLsnrProxy);

                addView(cellView);
            }
        }
    }

    private Drawable createSelectedCellDrawable() {
        Drawable drwSelected = new ColorDrawable(getColor(R.attr.color_cellSelected));
        Drawable drwPressed = new ColorDrawable(getColor(R.attr.color_cellPressed));

        StateListDrawable stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state in the order added, so a pressed cell
        // shows the pressed color even when it is also selected.
        stateDrawable.addState(new int[]{ android.R.attr.state_pressed }, drwPressed);
        stateDrawable.addState(new int[]{ android.R.attr.state_selected }, drwSelected);

        return stateDrawable;
    }

    private void drawCageFrames(Canvas canvas, Path selectedPath) {
        int pathCount = _cageFramePathList.size();

        // Plain frames go first so that the error and selected outlines drawn afterwards cover
        // them.
        for (int i = 0; i < pathCount; ++i) {
            canvas.drawPath((Path)_cageFramePathList.get(i), _cageFramePaint);
        }

        // draw cage frame hilights for cage notes incorrect.
        if (_cageNoteChecker.isEnabled()) {
            int count = _cageNotes.size();
            for (int i = 0; i < count; ++i) {
                CageNote note = _cageNotes.get(i);
                // Only cages whose note fails the check get the error outline.
                if (!_cageNoteChecker.check(note)) {
                    // note: a Path object in the map is shared by all the positions of a cage.
                    Position position = note.getCageFirstPosition();
                    canvas.drawPath((Path)_cageFramePathMap.get(position), _noteErrorCageFramePaint);
                }
            }
        }

        // Drawn last so the selected cage outline stays visible over an error outline on the same
        // cage.
        if (selectedPath != null) {
            canvas.drawPath(selectedPath, _selectedCageFramePaint);
        }
    }

    private void drawGridLines(Canvas canvas) {
        int dimension = getDimension();
        int borderWidth = _borderWidth;
        // Example with border 4 and cell 162: borderWidth2 is 2, cellBorderSize is 166, so the
        // first inner line is centered at 168, the middle of the 4-pixel gap between row 0 (ending
        // at 166) and row 1 (starting at 170).
        int borderWidth2 = borderWidth / 2;
        int cellBorderSize = borderWidth + _cellViewSize;
        int startY = borderWidth2 + cellBorderSize;
        // Horizontal lines span the whole view width; only the dimension - 1 inner lines are
        // drawn, the outer edge comes from the cage frames.
        int stopY = getWidth();
        int startX = startY;
        int stopX;
        int i;

        for (i = 1; i < dimension; ++i) {
            canvas.drawLine(0, startY, stopY, startY, _gridLinePaint);
            startY += cellBorderSize;
        }

        stopX = getHeight();
        for (i = 1; i < dimension; ++i) {
            canvas.drawLine(startX, 0, startX, stopX, _gridLinePaint);
            startX += cellBorderSize;
        }
    }

    private void fillFilledCages(Canvas canvas) {
        List cageList = _puzzle.getCageList();
        int count = cageList.size();
        for (int i = 0; i < count; ++i) {
            Cage cage = (Cage)cageList.get(i);
            // A cage is filled with its operation color only once all its cells hold correct
            // values.
            if (isCageFilled(cage)) {
                // the path object is shared by all the positions of the cage.
                Path path = (Path)_cageFramePathMap.get(cage.getPosition(0));

                // Any operation code other than 2 to 5 keeps the Nop fill paint.
                Paint fillPaint = _filledCageNopFillPaint;
                switch (cage.operation) {
                case 2:  fillPaint = _filledCageAddFillPaint; break;
                case 3:  fillPaint = _filledCageSubFillPaint; break;
                case 4:  fillPaint = _filledCageMulFillPaint; break;
                case 5:  fillPaint = _filledCageDivFillPaint; break;
                }
                canvas.drawPath(path, fillPaint);
            }
        }
    }

    private void fillSelectedCage(Canvas canvas, Path path) {
        if (path == null) {
            return;
        }

        canvas.drawPath(path, _selectedCageFillPaint);
    }

    private int getColor(int attrId) {
        return ColorScheme.getColor(getContext(), attrId);
    }

    private Path getSelectedCageFramePath() {
        CellView cellView = getSelectedCellView();
        // With nothing selected onDraw gets null and skips the selected fill and frame.
        if (cellView == null) {
            return null;
        }
        // the path object is shared by all the positions of the cage.
        return (Path)_cageFramePathMap.get(cellView.getPosition());
    }

    private void gridToCanvasPoint(Point gridPoint, Point canvasPoint) {
        int borderWidth = _borderWidth;
        int borderWidth2 = borderWidth / 2;
        int cellBorderSize = _cellViewSize + borderWidth;

        // Grid points are cell corners; with border 4 and cell 162, grid x = 2 maps to 2 + 2 * 166
        // = 334, the middle of the border between columns 1 and 2.
        canvasPoint.x = borderWidth2 + gridPoint.x * cellBorderSize;
        canvasPoint.y = borderWidth2 + gridPoint.y * cellBorderSize;
    }

    private void init() {
        // A ViewGroup skips onDraw by default; the cage fills and frames are painted there.
        setWillNotDraw(false);

        Context context = getContext();
        // Rounded up and then to the next even number, giving the smallest border width
        // calcBorderWidth may return.
        _minBorderWidth = (int)Math.ceil(UIUtils.dpToPxFloat(context, 1.3333334f));

        // make the border width even number.
        if ((_minBorderWidth & 1) != 0) {
            ++_minBorderWidth;
        }

        _maxCellViewSize = UIUtils.dpToPx(context, 80);

        setBackgroundColor(getColor(R.attr.color_puzzle));
        _gridLinePaint = newStrokePaint(Paint.Cap.BUTT, getColor(R.attr.color_gridLine));
        _cageFramePaint = newStrokePaint(Paint.Cap.SQUARE, getColor(R.attr.color_cageFrame));

        // filled cage paints
        _filledCageNopFillPaint = newFillPaint(getColor(R.attr.color_cageFilledNop));
        _filledCageAddFillPaint = newFillPaint(getColor(R.attr.color_cageFilledAdd));
        _filledCageSubFillPaint = newFillPaint(getColor(R.attr.color_cageFilledSub));
        _filledCageMulFillPaint = newFillPaint(getColor(R.attr.color_cageFilledMul));
        _filledCageDivFillPaint = newFillPaint(getColor(R.attr.color_cageFilledDiv));

        _selectedCageFillPaint = newFillPaint(getColor(R.attr.color_cageSelected));
        _selectedCageFramePaint = newStrokePaint(Paint.Cap.SQUARE, getColor(R.attr.color_cageFrameSelected));
        _noteErrorCageFramePaint = newStrokePaint(Paint.Cap.SQUARE, getColor(R.attr.color_cageFrameNoteError));

        _cellViewParams = new CellView.Params();
        _cellViewParams.drwSelected = createSelectedCellDrawable();

        Typeface typeface;
        typeface = ResourcesCompat.getFont(context, R.font.droid_sans_subset_mod);
        _cellViewParams.constraintPaint = newTextPaint(typeface, getColor(R.attr.color_cageConstraint));

        typeface = ResourcesCompat.getFont(context, R.font.gen_shin_gothic_regular_subset);
        _cellViewParams.notePaint = newTextPaint(typeface, getColor(R.attr.color_cellNote));
        _cellViewParams.noteErrorHighlightPaint = newFillPaint(getColor(R.attr.color_cellNoteErrorHighlight));

        typeface = ResourcesCompat.getFont(context, R.font.droid_serif_subset);
        // Passing TRANSPARENT leaves the paint's default color; the params carry correctValueColor
        // and incorrectValueColor for the value text instead.
        _cellViewParams.valuePaint = newTextPaint(typeface, Color.TRANSPARENT);
        _cellViewParams.correctValueColor = getColor(R.attr.color_correctValue);
        _cellViewParams.incorrectValueColor = getColor(R.attr.color_incorrectValue);
    }

    private boolean isCageFilled(Cage cage) {
        int count = cage.size();
        Position position;
        Cell cell;

        for (int i = 0; i < count; ++i) {
            position = cage.getPosition(i);
            cell = _cells.at(position);
            // Returns false at the first cell without a correct value; a cage with no positions
            // counts as filled.
            if (!cell.hasCorrectValue()) {
                return false;
            }
        }

        return true;
    }

    private Path makeCageFramePath(CageFrame frame) {
        Path path = new Path();
        Point canvasPoint = new Point();

        // Needs at least one edge; the start of edge 0 becomes the path's starting point.
        CageFrame.Edge edge = frame.getEdge(0);

        gridToCanvasPoint(edge.from, canvasPoint);
        path.moveTo(canvasPoint.x, canvasPoint.y);

        gridToCanvasPoint(edge.to, canvasPoint);
        path.lineTo(canvasPoint.x, canvasPoint.y);

        int count = frame.getEdgeCount();
        // Later edges add only their end point, so the frame's edges must run head to tail for the
        // outline to close up correctly.
        for (int i = 1; i < count; ++i) {       // start with 1
            edge = frame.getEdge(i);
            gridToCanvasPoint(edge.to, canvasPoint);
            path.lineTo(canvasPoint.x, canvasPoint.y);
        }

        return path;
    }

    private Paint newFillPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private Paint newStrokePaint(Paint.Cap cap, int color) {
        Paint paint = new Paint();
        paint.setStrokeCap(cap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        return paint;
    }

    private TextPaint newTextPaint(Typeface typeface, int color) {
        TextPaint paint = new TextPaint();
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        if (color != Color.TRANSPARENT) {
            paint.setColor(color);
        }

        return paint;
    }

    private boolean onCellViewTouch(View v, MotionEvent event) {
        CellView cellView = (CellView)v;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:           // ACTION_DOWN is raised when the view is pressed.
            if (_onCellViewPressLsnr != null) {
                _onCellViewPressLsnr.onCellViewPress(cellView);
            }
            break;
        }

        // Returning false lets the cell view go on with its own touch handling, so click and long
        // click still fire after the press callback.
        return false;
    }

    private void updateCageFrameMap(Puzzle puzzle) {
        _cageFrameMap = new HashMap();

        CageFrameMaker cfm = new CageFrameMaker();
        CageFrame cf;

        List cageList = puzzle.getCageList();
        Cage cage;
        for (Iterator it = cageList.iterator(); it.hasNext();) {
            cage = (Cage)it.next();

            cf = cfm.make(cage);
            // Same key that updateCageFramePathListAndMap looks up, so each cage's frame is found
            // from its first position.
            _cageFrameMap.put(cage.getPosition(0), cf);     // associate the frame with the position of the first cell.
        }
    }

    private void updateCageFramePathListAndMap(Puzzle puzzle, Map cageFrameMap) {
        _cageFramePathList = new ArrayList();       // List<Path>
        _cageFramePathMap = new HashMap();          // Map<Position, Path>

        List cageList = puzzle.getCageList();
        Path path;
        Cage cage;
        Position position;
        int count;
        for (Iterator it = cageList.iterator(); it.hasNext();) {
            cage = (Cage)it.next();

            path = makeCageFramePath((CageFrame)cageFrameMap.get(cage.getPosition(0)));
            _cageFramePathList.add(path);

            count = cage.size();
            for (int i = 0; i < count; ++i) {
                position = cage.getPosition(i);
                // note: a Path object is shared by all the positions of the cage.
                _cageFramePathMap.put(position, path);
            }
        }
    }

    private void updateCellViewParams() {
        Paint constraintPaint = _cellViewParams.constraintPaint;
        // With cell 162 the constraint text is 48.6 px and starts at a small left indent of a
        // tenth of the width of "8".
        constraintPaint.setTextSize(_cellViewSize * 0.30f);
        _cellViewParams.constraintX = constraintPaint.measureText("8") * 0.1f;
        Paint.FontMetrics fm;
        fm = constraintPaint.getFontMetrics();
        // Using -ascent as the baseline puts the top of the constraint text at the top of the
        // cell.
        _cellViewParams.constraintY = -fm.ascent;

        Paint notePaint = _cellViewParams.notePaint;
        // The area below the constraint text is divided into three rows of notes.
        notePaint.setTextSize((_cellViewSize - _cellViewParams.constraintY) / 3.0f);    // 3 rows of notes
        float textVMargin = notePaint.getFontMetrics().descent / 2.0f;
        _cellViewParams.noteTop = _cellViewParams.constraintY - textVMargin;
        // Integer division: cell 162 gives a note interval of 40.
        _cellViewParams.noteHInterval = _cellViewSize / 4;
        _cellViewParams.noteLeft = _cellViewParams.noteHInterval - notePaint.measureText(CellView.getNoteDigitString(8)) / 2.0f;

        Paint valuePaint = _cellViewParams.valuePaint;
        valuePaint.setTextSize(_cellViewSize * 0.67f);
        // Centers the width of "8" horizontally; with cell 162 that is 81 minus half of that
        // width.
        _cellViewParams.valueX = (_cellViewSize / 2) - (valuePaint.measureText("8") / 2.0f);
        // The vertical margin is half of the space left after the text size, with a quarter of the
        // descent added below the ascent.
        float areaHeight = _cellViewSize - valuePaint.getTextSize();
        textVMargin = areaHeight / 2.0f;
        fm = valuePaint.getFontMetrics();
        _cellViewParams.valueY = textVMargin + -fm.ascent + fm.descent / 4.0f;
    }

    CellView getCellViewAt(int row, int col) {
        // Row-major index, matching the order createCellViews adds children; returns null before
        // cell views exist or when the index is past the last child.
        int index = getDimension() * row + col;
        if (index >= getChildCount()) {
            return null;
        }

        return (CellView)getChildAt(index);
    }

    CellView getCellViewAt(Position position) {
        return getCellViewAt(position.row, position.col);
    }

    int getDimension() {
        return _puzzle.dimension;
    }

    CellView getSelectedCellView() {
        int childCount = getChildCount();
        CellView cellView;

        // Linear scan over all cells; the first one whose cell reports selected is returned.
        for (int i = 0; i < childCount; ++i) {
            cellView = (CellView)getChildAt(i);
            if (cellView.getCell().isSelected()) {
                return cellView;
            }
        }

        return null;
    }

    void invalidateChildren() {
        invalidateChildren(false);
    }

    void invalidateChildren(boolean withDrawingCache) {
        int childCount = getChildCount();
        CellView cellView;

        for (int i = 0; i < childCount; ++i) {
            cellView = (CellView)getChildAt(i);
            if (withDrawingCache) {
                // Clearing the drawing cache first forces the cell to repaint rather than reuse a
                // cached bitmap.
                cellView.clearDrawingCache();
            }
            cellView.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills come first so grid lines and cage frames are painted over them; the selected path
        // is fetched once and used for both fill and frame.
        fillFilledCages(canvas);
        Path selectedFramePath = getSelectedCageFramePath();
        fillSelectedCage(canvas, selectedFramePath);
        drawGridLines(canvas);
        drawCageFrames(canvas, selectedFramePath);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int dimension = getDimension();
        int childCount = getChildCount();
        View child;
        int width;
        int height;
        int row;
        int col;
        int childLeft;
        int childTop;

        for (int i = 0; i < childCount; ++i) {
            child = getChildAt(i);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            // Children are laid out in row-major order; with border 4 and width 162, column 2
            // starts at 3 * 4 + 2 * 162 = 336.
            row = i / dimension;
            col = i % dimension;

            childLeft = (col + 1) * _borderWidth + col * width;
            childTop = (row + 1) * _borderWidth + row * height;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dimension = getDimension();

        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        // The grid is square, so the smaller of the available width and height is used.
        if (width < height) {   // use the minimum of the width and the height
            height = width;
        }

        // Example: height 1000, border 4, dimension 6 gives (1000 - 28) / 6 = 162.
        _cellViewSize = (height - _borderWidth * (dimension + 1)) / dimension;      // dimension + 1: number of border lines
        if (_cellViewSize > _maxCellViewSize) {
            _cellViewSize = _maxCellViewSize;
        }

        // reset the height with _cellViewSize taken into account.
        height = _cellViewSize * dimension + _borderWidth * (dimension + 1);
        width = height;

        // The same exact spec for both axes makes every cell square.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(_cellViewSize, MeasureSpec.EXACTLY);
        measureChildren(childWidthSpec, childWidthSpec);
        setMeasuredDimension(width, height);

        // Both need the final cell size, so they run after it is fixed; this rebuilds every cage
        // Path on each measure pass.
        updateCellViewParams();
        updateCageFramePathListAndMap(_puzzle, _cageFrameMap);
    }

    void selectCellView(CellView cellView) {
        selectCellView(cellView, true);
    }

    void selectCellView(CellView cellView, boolean notify) {
        CellView currentSelectedView = getSelectedCellView();

        // Selecting the already selected cell does nothing and sends no notification.
        if (currentSelectedView == cellView) {
            return;
        }

        if (currentSelectedView != null) {
            currentSelectedView.unselect();
            currentSelectedView.invalidate();
        }
        cellView.select();
        cellView.invalidate();

        // Invalidating this view as well repaints the selected cage fill and frame behind the
        // cells.
        invalidate();

        if (notify) {
            if (_onSelectionChangeLsnr != null) {
                _onSelectionChangeLsnr.onSelectionChange();
            }
        }
    }

    void setOnCellViewClickListener(OnCellViewClickListener lsnr) {
        _onCellViewClickLsnr = lsnr;
    }

    void setOnCellViewLongClickListener(OnCellViewLongClickListener lsnr) {
        _onCellViewLongClickLsnr = lsnr;
    }

    void setOnCellViewPressListener(OnCellViewPressListener lsnr) {
        _onCellViewPressLsnr = lsnr;
    }

    void setOnSelectionChangeListener(OnSelectionChangeListener lsnr) {
        _onSelectionChangeLsnr = lsnr;
    }

    void setPuzzle(Puzzle puzzle, Cells cells, CellNoteChecker cellNoteChecker, CageNotes cageNotes, CageNoteChecker cageNoteChecker) {
        _puzzle = puzzle;
        _cells = cells;
        _cellNoteChecker = cellNoteChecker;
        _cageNotes = cageNotes;
        _cageNoteChecker = cageNoteChecker;

        // create all the cage frames of the specified puzzle.
        updateCageFrameMap(puzzle);

        // The border width depends on the dimension, so it must follow the assignment of _puzzle;
        // all four stroke paints share it.
        _borderWidth = calcBorderWidth();
        _gridLinePaint.setStrokeWidth(_borderWidth);
        _cageFramePaint.setStrokeWidth(_borderWidth);
        _selectedCageFramePaint.setStrokeWidth(_borderWidth);
        _noteErrorCageFramePaint.setStrokeWidth(_borderWidth);

        createCellViews();
    }

    void unselectCellView(CellView cellView) {
        unselectCellView(cellView, true);
    }

    void unselectCellView(CellView cellView, boolean notify) {
        CellView currentSelectedView = getSelectedCellView();

        // Does nothing unless the given view is the one currently selected.
        if (currentSelectedView != cellView) {
            return;
        }

        cellView.unselect();
        cellView.invalidate();

        invalidate();

        if (notify) {
            if (_onSelectionChangeLsnr != null) {
                _onSelectionChangeLsnr.onSelectionChange();
            }
        }
    }

//-- inner classes
    interface OnCellViewClickListener {
        void onCellViewClick(CellView cellView);
    }

    interface OnCellViewLongClickListener {
        boolean onCellViewLongClick(CellView cellView);
    }

    interface OnCellViewPressListener {
        void onCellViewPress(CellView cellView);
    }

    interface OnSelectionChangeListener {
        void onSelectionChange();
    }
}
