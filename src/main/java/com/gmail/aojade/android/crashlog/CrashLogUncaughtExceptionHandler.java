/*
 * Uncaught exception handler that writes a crash log through CrashLogMgr.save, then always passes
 * the exception on to whatever default handler was set when this class loaded.
 */
package com.gmail.aojade.android.crashlog;

public class CrashLogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final Thread.UncaughtExceptionHandler _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			CrashLogMgr.save(thread, ex);
		}
		finally
		{
			_defaultHandler.uncaughtException(thread, ex);
		}
	}

}
