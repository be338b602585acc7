/*
 * Base fragment for screens that list saved games by name. onCreate builds the State, which a
 * subclass may replace through newState, and restores it from the "state" sub-bundle;
 * onSaveInstanceState writes it back under the same key. onCreateView inflates the subclass
 * layout, takes the subclass's adapter, binds it to the list with id android.R.id.list and sends
 * row clicks to onListViewItemClick. sortGameNameList orders names with a locale-aware collator,
 * ascending or descending.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.android.widget.AoListView;
import com.gmail.aojade.mathdoku.ui.fragment.MyFragment;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class GameListFgmt extends MyFragment {

	protected GameListAdapter _adapter;
	protected AoListView _listView;

	private final GameNameComparator _gameNameCmptor = new GameNameComparator();

	protected State _st;

	protected abstract GameListAdapter createGameNameListAdapter(Bundle savedInstanceState);

	protected abstract int getLayoutResourceId();

	protected State newState() {
		return new State();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is retained across configuration changes, so fields such as _st survive
		// rotation while onCreateView rebuilds the views.
		setRetainInstance(true);

		_st = newState();

		if (savedInstanceState != null) {
			Bundle bundle = savedInstanceState.getBundle("state");
			_st.restoreFromBundle(bundle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(getLayoutResourceId(), container, false);

		_adapter = createGameNameListAdapter(savedInstanceState);
		// Automatic notification is off, so code that changes the adapter's list must call
		// notifyDataSetChanged itself before the list redraws.
		_adapter.setNotifyOnChange(false);

		_listView = Views.findViewById(view, android.R.id.list);
		_listView.setAdapter(_adapter);

		// The theme's window background is used as the cache colour hint, so the list draws over a
		// matching colour while it scrolls.
		int color = StyledAttrs.getColor(getContext().getTheme(), android.R.attr.windowBackground, 0);
		_listView.setCacheColorHint(color);

		_listView.setOnItemClickListener((parent, v, position, id) ->
				onListViewItemClick(position));

		return view;
	}

	protected boolean onListViewItemClick(int position) {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = new Bundle();
		_st.saveToBundle(bundle);
		outState.putBundle("state", bundle);
	}

	/**
	 * Every element must be a String, because the comparator casts each one; the direction is set
	 * before each sort, so one comparator serves both orders.
	 */
	protected void sortGameNameList(List gameNameList, boolean desending) {

		_gameNameCmptor.setDesending(desending);
		Collections.sort(gameNameList, _gameNameCmptor);
	}

	protected static class GameNameComparator implements Comparator {

		private final Collator _coll = Collator.getInstance();
		private boolean _descending;

		@Override
		public int compare(Object lhs, Object rhs) {
			return compare((String) lhs, (String) rhs);
		}

		public int compare(String lhs, String rhs) {

			// The collator follows the default locale's rules rather than raw character codes;
			// negating the result reverses the order for descending sorts.
			int comp = _coll.compare(lhs, rhs);

			return _descending ? -comp : comp;
		}

		void setDesending(boolean descending) {
			_descending = descending;
		}
	}

	protected abstract static class Item {
	}

	/**
	 * The default state holds nothing; subclasses override both methods to keep their own fields
	 * across recreation.
	 */
	protected static class State {

		void saveToBundle(Bundle bundle) {

		}

		void restoreFromBundle(Bundle bundle) {

		}
	}

	protected abstract static class GameListAdapter extends ArrayAdapter {

		protected final LayoutInflater _inflater;

		GameListAdapter(Context context, List gameNameList) {
			super(context, 0, gameNameList);

			_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		protected abstract View createRowView(ViewGroup parent);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			// A recycled row is reused and only refreshed; createRowView runs only when the list
			// has no row to recycle.
			if (convertView != null) {

				view = convertView;
			}
			else {
				view = createRowView(parent);
			}

			updateRowView(view, position);

			return view;
		}

		protected abstract void updateRowView(View rowView, int position);
	}

}
