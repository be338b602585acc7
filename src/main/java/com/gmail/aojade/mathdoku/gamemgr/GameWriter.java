/*
 * Writes a game in the format GameReader parses: a version line, "key:value" header lines, a blank
 * line, then the body as JSON, all encoded as UTF-8 through a buffered writer. writeTo flushes,
 * syncs file streams to the storage device and closes; when writing fails it still closes and then
 * rethrows the failure.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import com.gmail.aojade.mathdoku.play.Game;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharsBuffer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class GameWriter {

	private OutputStreamWriter _osw;

	GameWriter(OutputStream out) {

		if (!(out instanceof BufferedOutputStream)) {
			// Unbuffered streams get a 4096-byte buffer (1024 * 4), so the many small header
			// writes do not each reach the stream.
			out = new BufferedOutputStream(out, 1024 * 4);
		}
		try {
			_osw = new OutputStreamWriter(out, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			AoLog.e(e.toString());
			throw new RuntimeException(e);
		}
	}

	private void writeBody(Game.Body body) throws IOException {
		_osw.write(body.toJson());
	}

	private void writeHeader(Game.Header header) throws IOException {

		writePreamble();

		List<Props.KeyValue> v = header.getProps().makeKeyValueList();

		CharsBuffer buf = new CharsBuffer(512);
		for (Props.KeyValue kv : v) {
			buf.setSizeZero(buf.capacity() <= 512); // Shrink buffer if needed.
			buf.add(kv.getKey());
			buf.add(':');
			buf.add(kv.getValue());
			buf.add('\n');
			_osw.write(buf.getElements(), 0, buf.size());
		}

		// This blank line ends the header; GameReader needs it to know where the body starts.
		_osw.write("\n");

	}

	private void writePreamble() throws IOException {
		_osw.write("mdkVersion:1.0\n");
	}

	public static void writeTo(Game game, File file) throws IOException {

		FileOutputStream out = new FileOutputStream(file);
		try {
			writeTo(game, out);
		}
		catch (Throwable e) {
			try {
				out.close();
			}
			catch (IOException e1) {
				AoLog.e(e1.toString());
			}
			throw e;
		}
		out.close();
	}

	static void writeTo(Game game, OutputStream out) throws IOException {

		GameWriter writer = new GameWriter(out);
		try {
			writer.write(game);
			// Flushing first pushes the buffered bytes into the file; sync then forces them to the
			// device before the caller renames the temporary file.
			writer.flush();
			if (out instanceof FileOutputStream) {
				FileOutputStream fos = (FileOutputStream) out;
				fos.getFD().sync();
			}
		}
		catch (Throwable e) {
			try {
				// Closing on failure frees the stream before the exception goes back to the
				// caller; a close error is only logged so it cannot replace that exception.
				writer.close();
			}
			catch (IOException e1) {
				AoLog.e(e1.toString());
			}
			throw e;
		}
		writer.close();
	}

	void close() throws IOException {

		if (_osw != null) {
			_osw.close();
		}
	}

	void flush() throws IOException {
		_osw.flush();
	}

	void write(Game game) throws IOException {

		writeHeader(game.header);
		writeBody(game.body);
	}
}
