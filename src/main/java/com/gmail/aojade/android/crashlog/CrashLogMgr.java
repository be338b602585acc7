/*
 * Records uncaught crashes to a file on storage so the next launch can tell that a crash happened.
 * initialize must run first, because it sets the crash directory, application context and package
 * info that save reads. save overwrites crash.log with device, package, memory and thread details,
 * the stack trace and the trace log, then leaves an empty flag file. The next initialize deletes
 * that flag and sets _lastExecutionCrashed.
 */
package com.gmail.aojade.android.crashlog;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharsBuffer;
import com.gmail.aojade.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class CrashLogMgr
{
	private static File _crashLogDir;
	private static Context _appCtx;
	private static PackageInfo _packageInfo;
	/**
	 * One instance is reused by every save, and getMemoryInfo fills it in place.
	 */
	private static final MemoryInfo _memoryInfo = new MemoryInfo();
	/**
	 * True only when initialize found and deleted a flag file left by an earlier save;
	 * reinitialize clears it again.
	 */
	private static boolean _lastExecutionCrashed;

	/**
	 * Shared by every save call. save is synchronized, so two crashing threads cannot interleave
	 * their lines in this buffer.
	 */
	private static final CharsBuffer _cb = new CharsBuffer(256);

	//========================================================================= 

	private static void createCrashFlagFile()
	{
		File f = getCrashFlagFile();
		// An existing flag is left alone; otherwise opening in "rw" mode creates a zero-length
		// file, which is closed at once.
		if ( f.exists() )
			return;
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(f, "rw");
		}
		catch (IOException ex)
		{
			AoLog.e(ex.toString());
		}
		finally
		{
			try {if (raf != null) raf.close();}
			catch (IOException ex) {AoLog.e(ex.toString());}
		}
	}

	/**
	 * Returns true whenever the flag existed beforehand, whatever delete returns.
	 */
	private static boolean deleteCrashFlagFile()
	{
		File f = getCrashFlagFile();
		if ( ! f.exists() )
			return false;
		f.delete();
		return true;
	}

	private static File getCrashFlagFile()
	{
		return new File(_crashLogDir, "crashed");
	}

	private static File getCrashLogFile()
	{
		return new File(_crashLogDir, "crash.log");
	}

	/**
	 * Must run before save. The flag is checked only when the crash directory already existed,
	 * since a newly created directory holds no flag. Throws RuntimeException if the directory
	 * cannot be made or the package is not found.
	 */
	public static void initialize(Context appCtx, File crashDirParent)
	{
		// Keeps the application context rather than the caller's, so this static field holds no
		// Activity.
		_appCtx = appCtx.getApplicationContext();
		_lastExecutionCrashed = false;
		if ( ! setUpDir(crashDirParent) )
		{
			if ( deleteCrashFlagFile() )
				_lastExecutionCrashed = true;
		}
		final String pkgName = _appCtx.getPackageName();
		try
		{
			_packageInfo = _appCtx.getPackageManager().getPackageInfo(pkgName, 0);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static void reinitialize()
	{
		_lastExecutionCrashed = false;
	}

	/**
	 * Each call truncates crash.log, so only the latest crash is kept.
	 */
	synchronized static void save(Thread thread, Throwable ex)
	{
		File logFile = getCrashLogFile();
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try
		{
			fos = new FileOutputStream(logFile);
			pw = new PrintWriter(fos);
			final CharsBuffer cb = _cb;

			cb.setSizeZero();
			final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
			cb.add("Date: ").add(df.format(new Date()));
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("DEVICE: ").add(Build.DEVICE);
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("MODEL: ").add(Build.MODEL);
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("VERSION.SDK: ").add(Build.VERSION.SDK_INT);
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("packageName: ").add(_packageInfo.packageName);
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("versionCode: ").add(_packageInfo.versionCode);
			pw.println(cb.toString());
			cb.setSizeZero();

			cb.add("versionName: ").add(_packageInfo.versionName);
			pw.println(cb.toString());
			cb.setSizeZero();

			{
				Runtime rt = Runtime.getRuntime();
				// Byte counts are integer-divided into KB, so 2,098,000 bytes prints as 2048KB.
				final String total = Long.toString(rt.totalMemory() / 1024);
				final String free = Long.toString(rt.freeMemory() / 1024);
				cb.add("Runtime Memory: total=").add(total).add("KB, free=").add(free).add("KB");
				pw.println(cb.toString());
				cb.setSizeZero();
			}

			{
				final String size = Long.toString(Debug.getNativeHeapSize() / 1024);
				final String allocated = Long.toString(Debug.getNativeHeapAllocatedSize() / 1024);
				final String freeSize = Long.toString(Debug.getNativeHeapFreeSize() / 1024);
				cb.add("Native Heap: size=").add(size)
				  .add("KB, allocated=").add(allocated).add("KB, free=").add(freeSize).add("KB");
				pw.println(cb.toString());
				cb.setSizeZero();
			}

			{
				final ActivityManager am = (ActivityManager)_appCtx.getSystemService(Context.ACTIVITY_SERVICE);
				final MemoryInfo mi = _memoryInfo;
				am.getMemoryInfo(mi);
				final String availMem = Long.toString(mi.availMem / 1024);
				final String lowMemory = mi.lowMemory ? "true" : "false";
				cb.add("MemoryInfo: availMem=").add(availMem).add("KB, lowMemory=").add(lowMemory);
				pw.println(cb.toString());
				cb.setSizeZero();
			}

			cb.add("Thread Id: ").add(thread.getId(), 16);
			pw.println(cb.toString());
			pw.println("Stack Trace:");
			ex.printStackTrace(pw);

			pw.println("Trace Log:");
			AoLog.getTrace().write(pw);

			pw.flush();
			// Forces the written bytes to the storage device before save returns, so the log
			// survives the process ending right after.
			fos.getFD().sync();
		}
		catch (IOException ex1)
		{
			AoLog.e(ex1.toString());
		}
		finally
		{
			// A PrintWriter exists only if the stream opened, and closing it also closes fos. The
			// flag is created only in this branch, even when writing stopped partway.
			if (pw == null)
			{
				if (fos != null)
				{
					try	{fos.close();}
					catch (IOException ex1) {AoLog.e(ex1.toString());}
				}
			}
			else
			{
				pw.close();
				createCrashFlagFile();
			}
		}
	}

	/**
	 * Creates parentDir/crash if it is absent and returns true in that case; returns false when it
	 * already exists. A creation failure is logged and rethrown as RuntimeException.
	 */
	private static boolean setUpDir(File parentDir)
	{
		boolean nonDirExists = false;
		File dir = new File(parentDir, "crash");
		if ( ! dir.exists() )
		{
			try
			{
				FileUtils.createDir(dir);
			}
			catch (IOException ex)
			{
				AoLog.e(ex.toString());
				throw new RuntimeException(ex);
			}
			nonDirExists = true;
		}
		_crashLogDir = dir;

		return nonDirExists;
	}

}
