/*
 * Reads a profile.props file or stream and keeps its timestamp key, parsed as an ISO 8601 date. A
 * missing key, or a value that Iso8601DateUtils.parse returns null for, leaves the timestamp null,
 * which StockMgr treats as needing an update.
 */
package com.gmail.aojade.mathdoku.stock;

import com.gmail.aojade.props.Props;
import com.gmail.aojade.props.PropsReader;
import com.gmail.aojade.util.IOUtils;
import com.gmail.aojade.util.Iso8601DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class StockProfile {
	private Date _timestamp;
	
	public static StockProfile read(File dir) throws IOException {
		File file = new File(dir, "profile.props");
		// The stream opens before the try, so a missing file throws FileNotFoundException with
		// nothing left to close.
		FileInputStream fis = new FileInputStream(file);
		try {
			return read(fis);
		} finally {
			IOUtils.closeInputQuietly(fis);
		}
	}

	public static StockProfile read(InputStream is) throws IOException {
		Props props = PropsReader.readFrom(is);
		StockProfile profile = new StockProfile();
		String key = "timestamp";
		String defValue = null;
		String timestamp = props.getString(key, defValue);
		if(timestamp != null) {
			Date date = Iso8601DateUtils.parse(timestamp);
			if(date != null) {
				profile.setTimestamp(date);				
			}
		}
		return profile;		
	}
	
	public Date getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(Date timestamp) {
		_timestamp = timestamp;
	}
}
