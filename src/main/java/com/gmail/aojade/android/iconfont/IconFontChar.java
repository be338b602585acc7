package com.gmail.aojade.android.iconfont;

/**
 * class for Icon font character
 */
public class IconFontChar
{
	private final String _str;

	/**
	 * The string is kept as given and returned unchanged by toString().
	 */
	public IconFontChar(String ch)
	{
		_str = ch;
	}

	@Override
	public String toString()
	{
		return _str;
	}

}
