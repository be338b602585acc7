/*
 * Parses a saved game file: a "mdkVersion:1.0" line, then "key:value" header lines ended by an
 * empty line, then JSON body lines up to the end of the stream. readHeaderFrom stops after the
 * header, while read goes on to the body. Both static entry points close the reader, and with it
 * the stream, even when parsing fails.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import com.gmail.aojade.mathdoku.play.Game;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.LineReader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameReader implements Closeable {

	private LineReader _lr;

	GameReader(InputStream in) {
		_lr = new LineReader(in);
	}

	private Game.Body readBody() throws IOException {

		StringBuilder sb = new StringBuilder();

		for (;;) {

			String line = _lr.readLine();
			if (line == null) {
				break;
			}
			// Lines are concatenated with their line breaks dropped before the JSON is parsed.
			sb.append(line);
		}
		// A file with a valid header but no body text is rejected.
		if (sb.length() == 0) {
			throw new IOException("Invalid format");
		}
		return Game.Body.fromJson(sb.toString());
	}

	public static Game readFrom(File file) throws IOException {
		return readFrom(new FileInputStream(file));
	}

	static Game readFrom(InputStream in) throws IOException {

		GameReader reader = new GameReader(in);
		try {
			return reader.read();
		}
		finally {
			try {
				// A failure while closing is only logged, so it does not hide the result or the
				// exception from reading.
				reader.close();
			}
			catch (IOException e) {
				AoLog.e(e.toString());
			}
		}
	}

	private Game.Header readHeader() throws IOException {

		validatePreamble();

		Props props = new Props();
		Props.KeyValueSerializer kvs = new Props.KeyValueSerializer(':');
		for (;;) {

			final String line = _lr.readLine();
			if (line == null) {
				// Reaching the end of the stream before the blank separator line means the header
				// is cut short.
				throw new IOException("Invalid format");
			}
			if (line.length() == 0) {
				break;
			}
			Props.KeyValue kv = kvs.deserialize(line);
			if (kv == null) {
				throw new IOException("Invalid format");
			}
			props.addKeyValue(kv);
		}

		return new Game.Header(props);
	}

	static Game.Header readHeaderFrom(File file) throws IOException {
		return readHeaderFrom(new FileInputStream(file));
	}

	static Game.Header readHeaderFrom(InputStream in) throws IOException {

		try (GameReader reader = new GameReader(in)) {
			// Only the header is parsed; try-with-resources closes the stream without reading the
			// body.
			return reader.readHeader();
		}
	}

	private void validatePreamble() throws IOException {

		String line = _lr.readLine();
		if (line == null) {
			throw new IOException("Invalid format");
		}

		Props.KeyValueSerializer kvs = new Props.KeyValueSerializer(':');

		Props.KeyValue kv = kvs.deserialize(line);
		if (kv == null) {
			throw new IOException("Invalid format");
		}
		if (!"mdkVersion".equals(kv.getKey())) {
			throw new IOException("Invalid format");
		}
		if (!"1.0".equals(kv.getValue())) {
			// A well-formed preamble with any other version gets a separate "Unsupported format"
			// message.
			throw new IOException("Unsupported format");
		}
	}

	@Override
	public void close() throws IOException {

		if (_lr != null) {
			_lr.close();
			_lr = null;
		}
	}

	Game read() throws IOException {

		Game.Header header = readHeader();
		Game.Body body = readBody();

		return new Game(header, body);
	}
}
