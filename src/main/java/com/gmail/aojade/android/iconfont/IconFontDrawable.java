/*
 * Draws one icon-font glyph as a filled Path centered in the drawable's bounds, and dims it when
 * the state set lacks state_enabled. The outline is built on the first draw from the bounds at
 * that time and then reused. When enabled, alpha comes from the color passed to setColor;
 * otherwise it comes from the disabled factor. setState switches between the two.
 */
package com.gmail.aojade.android.iconfont;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class IconFontDrawable extends Drawable
{
	/**
	 * Fraction of full alpha used when disabled: 0.28 * 255 = 71.4, rounded to 71.
	 */
	private float _disabledAlphaFactor = 0.28f;

	private float _hOffset = 0.0f;
	private float _vOffset = 0.0f;

	private  final int _height;
	private  final int _width;

	private final int _contentSize;
	private  final IconFontChar _ch;
	private final Paint _paint;

	/**
	 * _enabledAlpha is the top byte of the last color set; _disabledAlpha is derived from
	 * _disabledAlphaFactor.
	 */
	private int _disabledAlpha;
	private int _enabledAlpha;

	private Path _textPath;

	//========================================================================= 

	private int alphaFactorToAlpha(float factor)
	{
		return Math.round( (float)factor * 255f );
	}

	private boolean isEnabled(int[] states)
	{
		for (int st : states)
			if (st == android.R.attr.state_enabled)
				return true;
		return false;
	}

	private Path makeTextPath()
	{
		Path path = new Path();

		final Rect bounds = getBounds();

		final Paint paint = _paint;
		paint.setTextSize(_contentSize);
		final String str = _ch.toString();
		// The outline is made at the origin at text size _contentSize, and its box is then
		// measured to center it.
		paint.getTextPath(str, 0, str.length(), 0.0f, 0.0f, path);

		RectF rf = new RectF();
		path.computeBounds(rf, false);

		final float cx = rf.centerX();
		final float cy = rf.centerY();
		path.moveTo(cx, cy);	// hack to adjust bounds of Path.
		path.lineTo(cx + 0.001f, cy + 0.001f);

		// Shifts the glyph box's center onto the bounds center, plus the offsets. Example: bounds
		// 0..48 with box left 2 and width 40 give dx = 24 - 20 - 2 = 2, so the glyph spans 4..44.
		final float dx = (float)bounds.centerX() - rf.width() / 2f - rf.left;
		final float dy = (float)bounds.centerY() - rf.height() / 2f - rf.top;
		path.offset(dx + _hOffset, dy + _vOffset);

		return path;
	}

	//========================================================================= 

	public IconFontDrawable(int width, int height, Typeface iconFont, IconFontChar ch, int contentSize, int enabledColor)
	{
		_width = width;
		_height = height;
		// Bounds start at width x height, so makeTextPath centers within them unless bounds are
		// reset before the first draw.
		setBounds(0, 0, width, height);
		_ch = ch;
		_contentSize = contentSize;

		Paint paint = new Paint();
		_paint = paint;
		paint.setTypeface(iconFont);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setColor(enabledColor);
		_disabledAlpha = alphaFactorToAlpha(_disabledAlphaFactor);
	}

	/**
	 * Constructor using width==height.
	 */
	public IconFontDrawable(Typeface iconFont, IconFontChar ch, int size, int enabledColor)
	{
		this(size, size, iconFont, ch, size, enabledColor);
	}

	/**
	 * Constructor using width==height.
	 */
	public IconFontDrawable(Typeface iconFont, String ch, int size, int enabledColor)
	{
		this(iconFont, new IconFontChar(ch), size, enabledColor);
	}

	//========================================================================= 

	@Override
	public void draw(Canvas canvas)
	{
		// Cached after the first draw; later bound changes do not rebuild it.
		if (_textPath == null)
			_textPath = makeTextPath();
		canvas.drawPath(_textPath, _paint);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return _height;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return _width;
	}

	@Override
	public int getOpacity()
	{
		// Judged from the enabled alpha only, not from the current paint alpha or state.
		if (_enabledAlpha == 0xFF)
			return PixelFormat.OPAQUE;
		else
			return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isStateful()
	{
		return true;
	}

	@Override
	public void setAlpha(int alpha)
	{
		// Sets the paint alpha directly; a later setState that selects a different alpha replaces
		// it.
		_paint.setAlpha(alpha);
		invalidateSelf();
	}

	public void setColor(int color)
	{
		_paint.setColor(color);
		// A signed shift then a mask extracts the alpha byte: 0x80FF0000 gives 0x80, i.e. 128.
		_enabledAlpha = (color >> 24) & 0xFF;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		_paint.setColorFilter(cf);
		invalidateSelf();
	}

	public void setDisabledAlphaFactor(float factor)
	{
		_disabledAlphaFactor = factor;
		// Reaches the paint only on a later setState that selects the disabled alpha.
		_disabledAlpha = alphaFactorToAlpha(factor);
	}

	@Override
	public boolean setState(int[] stateSet)
	{
		// A null state set counts as enabled. Returns false and skips invalidation when the alpha
		// would not change.
		final int newAlpha = (stateSet == null || isEnabled(stateSet)) ? _enabledAlpha : _disabledAlpha;
		if ( newAlpha == _paint.getAlpha() )
			return false;	// no state change
		_paint.setAlpha(newAlpha);
		invalidateSelf();

		return true;
	}

}
