/*
 * Draws one grid cell and tracks its selection. onDraw paints the cage constraint text first. It
 * then draws either the entered value, colored by correctness when the preference asks for it, or
 * the candidate notes in a 3 by 3 block. An error highlight goes behind the notes when the note
 * checker is enabled and rejects them. Fonts, positions and colors come from a shared Params
 * object, and the constraint string and highlight rectangle stay cached until clearDrawingCache
 * runs.
 */
package com.gmail.aojade.mathdoku.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.gmail.aojade.mathdoku.pref.Prefs;
import com.gmail.aojade.mathdoku.puzzle.Position;

public class CellView extends View {
	private static final String[] _digitStrs = 
		{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * Full-width digits for notes, indexed by candidate value.
	 */
	private static final String[] _noteDigitStrs = 
		{"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"};
	
	/**
	 * Drawing settings passed in at construction; positions are in the view's pixel coordinates.
	 */
	static class Params {
		TextPaint constraintPaint;
		float constraintX;
		float constraintY;
		TextPaint notePaint;
		float noteLeft;
		float noteTop;
		int noteHInterval;
		TextPaint valuePaint;
		float valueX;
		float valueY;
		Paint noteErrorHighlightPaint;
		Drawable drwSelected;
		int incorrectValueColor;
		int correctValueColor;
	}
	
	static String getNoteDigitString(int value) {
		return _noteDigitStrs[value];
	}
	
	/**
	 * Builds the label as the target followed by the operation sign. For example, target 12 with
	 * operation 2 gives "12+", and operation 5 uses the division sign from Prefs. A target of 0
	 * gives null, and any other operation code gives the bare target.
	 */
	static String makeConstraintString(int operation, int target) {
		if (target == 0) return null;

		// 2: add, 3: subtract, 4: multiply, 5: divide, others: no sign
		String opStr = "";
		switch (operation) {
			case 2: opStr = "+"; break;
			case 3: opStr = "-"; break;
			case 4: opStr = "×"; break;
			case 5: opStr = Prefs.getDivisionSign(); break;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(target);
		sb.append(opStr);

		return sb.toString();
	}
	
	private final CellNoteChecker _cellNoteChecker;
	private Rect _noteHighlightRect;
	private final Position _position;
	private final Cell _cell;
	private final Params _params;
	private final int _maxCandidate;
	/**
	 * Built on the first draw; clearDrawingCache must run if the cell's operation or target
	 * changes.
	 */
	private String _constraintString; // cache only
	
	private float _lastActionDownRawX;
	private float _lastActionDownRawY;

	public CellView(Context context, Position position, Cell cell, 
		int maxCandidate, CellNoteChecker cellNoteChecker, Params params) {
		
		super(context);
		
		_position = position;
		_cell = cell;
		_maxCandidate = maxCandidate;
		_cellNoteChecker = cellNoteChecker;
		_params = params;
		
		// Applies the selection already stored in the Cell, so a new view shows the saved state.
		boolean selected = _cell.isSelected();
		if (selected) {
			select();
		}
	}

	private String makeConstraintString(Cell cell) {
		return makeConstraintString(cell.getOperation(), cell.getTarget());
	}

	/**
	 * Covers the view from the constraint text's baseline down to the bottom edge. Because it
	 * depends on the current size, clearDrawingCache is needed after a resize.
	 */
	private Rect makeNoteHighlightRect() {
		int top = Math.round(_params.constraintY);
		int bottom = getHeight();
		int left = 0;
		int right = getWidth();
		
		return new Rect(left, top, right, bottom);
	}
	
	void clearDrawingCache() {
		_constraintString = null;
		_noteHighlightRect = null;
	}

	Cell getCell() {
		return _cell;
	}
	
	public float getLastActionDownRawX() {
		return _lastActionDownRawX;
	}
	
	public float getLastActionDownRawY() {
		return _lastActionDownRawY;
	}

	Position getPosition() {
		return _position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int target = _cell.getTarget();
		if (target != 0) {
			if (_constraintString == null) {
				_constraintString = makeConstraintString(_cell);
			}
			canvas.drawText(_constraintString, 
				_params.constraintX, _params.constraintY, _params.constraintPaint);
		}

		int value = _cell.getValue();

		if (value == 0) {
			int candCount = _cell.getCandidateCount();

			if (candCount > 0) {
				if (!_cell.isSelected() && 
						_cellNoteChecker.isEnabled() && !_cellNoteChecker.check(_cell)) {
					
					if (_noteHighlightRect == null) {
						_noteHighlightRect = makeNoteHighlightRect();
					}
					canvas.drawRect(_noteHighlightRect, _params.noteErrorHighlightPaint);
				}
				
				Paint paint = _params.notePaint;
				// The first baseline sits one ascent below noteTop, so the top of the first row of
				// digits lines up with noteTop. Each later row moves down by the text size.
				float y = _params.noteTop + -paint.getFontMetrics().ascent;
				float h = paint.getTextSize();
				
				// Candidates 1 to maxCandidate fill rows of three, left to right. With
				// maxCandidate 4, the first row holds 1 to 3 and the second holds 4, then the
				// method returns. Nothing follows the loop, so this return only ends the drawing
				// early.
				int cand = 1;
				for (int i = 0; i < 3; ++i) {
					float x = _params.noteLeft;
					for (int j = 0; j < 3; ++j) {
						if (_cell.hasCandidate(cand)) {
							String str = _noteDigitStrs[cand];
							canvas.drawText(str, x, y, paint);
						}
						++cand;
						if (cand > _maxCandidate) return;
						
						x += _params.noteHInterval;
					}
					y += h;
				}
			}
		}
		else {
			int color = _params.correctValueColor;

			// Incorrect values get the other color only while the check-cell-value preference is
			// on.
			if (!_cell.hasCorrectValue() && Prefs.getCheckCellValue()) {
				color = _params.incorrectValueColor;
			}
			_params.valuePaint.setColor(color);
			// Only nonzero values reach here, and the value must be at most 9 to index the digit
			// strings.
			canvas.drawText(_digitStrs[value], _params.valueX, _params.valueY, _params.valuePaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records the screen coordinates of each press for callers; the event is still passed on
		// to View's handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_lastActionDownRawX = event.getRawX();
			_lastActionDownRawY = event.getRawY();
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Updates the Cell's flag, the View's selected state and the background together, so the
	 * stored state and the display agree.
	 */
	void select() {
		_cell.setSelected(true);
		setSelected(true);
		setBackgroundDrawable(_params.drwSelected);
	}
	
	void unselect() {
		_cell.setSelected(false);
		setSelected(false);
		setBackgroundDrawable(null);
	}
}
