/*
 * Carries a stock update job's installing flag in and its error message out; the message stays
 * null unless the worker records an IOException.
 */
package com.gmail.aojade.mathdoku.stock;

public class StockUpdateParams {
	private final boolean _installing;
	private String _errorMessage;
	
	public StockUpdateParams(boolean installing) {
		super();
		_installing = installing;
	}
	
	public String getErrorMessage() {
		return _errorMessage;
	}
	
	public boolean isInstalling() {
		return _installing;
	}
	
	void setErrorMessage(String msg) {
		_errorMessage = msg;
	}
}
