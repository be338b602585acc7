/*
 * Builds a dialog with one table row per installed puzzle stock, showing grid size, difficulty,
 * total puzzles and unplayed puzzles. newInstance stores the dialog parameters in the fragment
 * arguments. setUpContentBody loads each stock through StockMgr, copies its counts into an Item
 * row model and inflates one row per model. A final note line is formatted with the UI string for
 * dimension 7.
 */
package com.gmail.aojade.mathdoku.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.util.DifficultyUtils;
import com.gmail.aojade.mathdoku.util.DimensionUtils;
import com.gmail.aojade.util.AoLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * stock info display box
 */
public class StockInfoDbxFgmt extends DialogBoxFgmt {
	/**
	 * Counts of one stock captured for a single table row.
	 */
	private static class Item {
		final int dimension;
		final int difficulty;
		final int puzzleCount;
		final int unplayedPuzzleCount;
		Item(int dimension, int difficulty, int puzzleCount, int unplayedPuzzleCount) {
			super();
			this.dimension = dimension;
			this.difficulty = difficulty;
			this.puzzleCount = puzzleCount;
			this.unplayedPuzzleCount = unplayedPuzzleCount;
		}
	}

	/**
	 * Tries dimensions 8 and 9 at levels 1 to 3 and skips combinations with no stock, so at most
	 * six rows result. If no stock is found, no rows are added.
	 */
	private List createItemList() {
		List list = new ArrayList();
		// stocked dimensions 8x8 to 9x9, difficulty levels 1 to 3
		for(int d = 8; d <= 9; ++d) {
			for(int l = 1; l <= 3; ++l) {
				Stock stock = getStock(d, l);
				if(stock == null) {
					continue;
				}
				int puzzleCount = stock.getItemCount();
				int playedPuzzleCount = stock.getPlayedItemCount();
				// For example, 100 puzzles with 30 played gives 70 unplayed.
				int unplayedPuzzleCount = puzzleCount - playedPuzzleCount;
				list.add(new Item(d, l, puzzleCount, unplayedPuzzleCount));
			}
		}
		return list;
	}

	/**
	 * Returns null both when the directory is absent and when loading throws IOException, which is
	 * logged, so createItemList skips either case. IllegalStateException from a missing index is
	 * not caught here.
	 */
	private Stock getStock(int dimension, int difficulty) {
		Stock stock = null;
		try {
			stock = StockMgr.getStock(dimension, difficulty);
		} catch (IOException e) {
			AoLog.e(e.toString());
		}
		return stock;
	}

	public static StockInfoDbxFgmt newInstance() {
		// Parameters travel in the argument bundle, so a fragment recreated by the system still
		// has them.
		AoBaseDlgFgmt.Params params = new DialogBoxFgmt.Params(0
				, null, App.get().getString(R.string.puzzle_stock_info)
				, null, 0, 0
				, com.gmail.aojade.R.string.ao_close);
		StockInfoDbxFgmt dlg = new StockInfoDbxFgmt();
		dlg.setArguments(params.getBundle());
		return dlg;
	}

	/**
	 * The stocks are read from disk here, on the thread that builds the dialog.
	 */
	protected void setUpContentBody(Context context, AlertDialog.Builder builder) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.stock_info_dbx, null);
		TableLayout infoTbl = Views.findViewById(rootView, R.id.stock_info_dbx_infoTbl);
		List itemList = createItemList();
		for (Iterator ite = itemList.iterator(); ite.hasNext();) {
			Item item = (Item)ite.next();
			// Passing infoTbl with attachToRoot false gives the row the table's layout params
			// without adding it; addView below attaches it.
			View rowView = inflater.inflate(R.layout.stock_info_dbx_row, infoTbl, false);
			Views.<TextView>findViewById(rowView, R.id.stock_info_dbx_row_dimensionTxv)
				.setText(DimensionUtils.getUIString(item.dimension));
			Views.<TextView>findViewById(rowView, R.id.stock_info_dbx_row_difficultyTxv)
				.setText(DifficultyUtils.getUIString(item.difficulty));
			Views.<TextView>findViewById(rowView, R.id.stock_info_dbx_row_puzzleCountTxv)
				.setText(Integer.toString(item.puzzleCount));
			Views.<TextView>findViewById(rowView, R.id.stock_info_dbx_row_unplayedPuzzleCountTxv)
				.setText(Integer.toString(item.unplayedPuzzleCount));
			infoTbl.addView(rowView);
		}
		// The second note is filled with the display string for dimension 7.
		String dimension = DimensionUtils.getUIString(7);
		String msg = getString(R.string.stock_info_note2, dimension);
		Views.<TextView>findViewById(rootView, R.id.stock_info_dbx_note2Txv).setText(msg);
		builder.setView(rootView);
	}
}
