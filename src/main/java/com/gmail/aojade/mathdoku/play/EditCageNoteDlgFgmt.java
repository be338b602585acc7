/*
 * A dialog for editing the list of candidate digit combinations for one cage. Number buttons
 * append digits to a text field. Once the field's length equals the cage size, the digits are
 * checked against the cage's operation and target, and a passing combination is sorted into the
 * list shown in a multi-choice ListView. The Params bundle holds the cage, the highest allowed
 * digit, the initial list and the current list, and the current list is written back there when
 * state is saved. On OK the initial and edited lists are compared, and only the removed and added
 * combinations are returned as the Result.
 */
package com.gmail.aojade.mathdoku.play;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.AoBaseNormalDlgFgmt;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.UIUtils;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.android.widget.AoListView;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.util.ComparableList;

import java.util.ArrayList;
import java.util.List;

public class EditCageNoteDlgFgmt extends AoBaseNormalDlgFgmt {
	/**
	 * Initialised in onCreateView with the two sounds used here, and released in onDestroyView.
	 */
	private final SoundEffects _soundEffects = new SoundEffects();
	/**
	 * Button ids in digit order: index i stands for digit i + 1, both for numberBtnToNumber and
	 * for disabling buttons at or above maxCandidate.
	 */
	private static final int[] _numberBtnIds = new int[] {
			R.id.edit_cage_note_dlg_number1Btn,
			R.id.edit_cage_note_dlg_number2Btn,
			R.id.edit_cage_note_dlg_number3Btn,
			R.id.edit_cage_note_dlg_number4Btn,
			R.id.edit_cage_note_dlg_number5Btn,
			R.id.edit_cage_note_dlg_number6Btn,
			R.id.edit_cage_note_dlg_number7Btn,
			R.id.edit_cage_note_dlg_number8Btn,
			R.id.edit_cage_note_dlg_number9Btn
	};
	private Cage _cage;
	/**
	 * Kept sorted by binInsert, and also the adapter's backing list, so ListView positions are
	 * indexes into this list.
	 */
	private ComparableList _combList;
	private ArrayAdapter _combListAdapter;
	/**
	 * Holds the digits typed so far, one character per digit; onNumberBtnClickBody keeps it no
	 * longer than the cage size.
	 */
	private TextView _combTxv;
	private AoListView _combLsv;
	private Button _deleteBtn;
	private Button _backspaceBtn;

	/**
	 * Reads only the first two digits; e.g. 2 and 5 give |2 - 5| = 3.
	 */
	private int calcCombDifference(final CandComb comb) {
		int dp = comb.get(0) - comb.get(1);
		if (dp < 0) {
			dp = -dp;
		}
		return dp;
	}

	/**
	 * Multiplies all digits starting from the first; e.g. 2, 3, 4 give 24.
	 */
	private int calcCombProduct(final CandComb comb) {
		int pd = comb.get(0);
		for (int i = 1, n = comb.size(); i < n; i++) {
			pd *= comb.get(i);
		}
		return pd;
	}

	/**
	 * Divides the larger of the first two digits by the smaller, returning -1 when the division is
	 * not exact; e.g. 2 and 6 are swapped to 6 / 2 = 3, while 4 and 6 give -1 because 6 % 4 = 2.
	 */
	private int calcCombQuotient(final CandComb comb) {
		int l = comb.get(0);
		int s = comb.get(1);
		if (l <= s) {
			int tmp = l;
			l = s;
			s = tmp;
		}
		if (l % s != 0) {
			return -1;
		}
		return l / s;
	}

	private int calcCombSum(final CandComb comb) {
		int sum = 0;
		for (int i = 0, n = comb.size(); i < n; i++) {
			sum += comb.get(i);
		}
		return sum;
	}

	/**
	 * Each character minus '0' gives one digit, so "132" becomes 1, 3, 2; the buttons only ever
	 * type 1 to 9.
	 */
	private CandComb combStringToComb(final String comb) {
		final CandComb candComb = new CandComb();
		for (int i = 0, len = comb.length(); i < len; ++i) {
			final char aChar = comb.charAt(i);
			candComb.add(aChar - '0');
		}
		return candComb;
	}

	/**
	 * Counts only entries whose value is true, because the array can also hold positions that were
	 * checked and then unchecked.
	 */
	private int getCheckedItemCount(final ListView view) {
		final SparseBooleanArray checkedItemPositions = view.getCheckedItemPositions();
		int cnt = 0;
		final int n = checkedItemPositions.size();
		for (int i = 0; i < n; i++) {
			if (checkedItemPositions.valueAt(i)) {
				++cnt;
			}
		}
		return cnt;
	}

	/**
	 * Fills delComb with initial entries missing from newComb and addComb with new entries missing
	 * from initComb; binSearch needs both lists sorted. E.g. init [12, 34] and new [34, 56] give
	 * del [12] and add [56].
	 */
	private void getCombListDiff(final ComparableList initComb, final ComparableList newComb, final List delComb, final List addComb) {
		for (final CandComb aInitComb : (Iterable<CandComb>) initComb) {
			if (newComb.binSearch(aInitComb) < 0) {
				delComb.add(aInitComb);
			}
		}
		for (final CandComb aNewComb : (Iterable<CandComb>) newComb) {
			if (initComb.binSearch(aNewComb) < 0) {
				addComb.add(aNewComb);
			}
		}
	}

	/**
	 * Applies the cage's operation to the parsed digits and compares the result with the target;
	 * any other operation code fails.
	 */
	private boolean isFullfillConstraint(final String combStr) {
		final CandComb comb = combStringToComb(combStr);
		final int target = _cage.target;
		// operation codes: 2 = addition, 3 = subtraction, 4 = multiplication, 5 = division
		switch (_cage.operation) {
			case 2: {
				return (calcCombSum(comb) == target);
			}
			case 3: {
				return (calcCombDifference(comb) == target);
			}
			case 4: {
				return (calcCombProduct(comb) == target);
			}
			case 5: {
				return (calcCombQuotient(comb) == target);
			}
		}
		return false;
	}

	private ComparableList makeComparableCombList(final List combList) {
		final ComparableList compCombList = new ComparableList(false);
		for (final Object aCombList : combList) {
			final CandComb comb = (CandComb) aCombList;
			compCombList.binInsert(comb);
		}
		return compCombList;
	}

	/**
	 * The params bundle becomes the fragment arguments, which newParams later wraps again.
	 */
	public static EditCageNoteDlgFgmt newInstance(final Params params) {
		final EditCageNoteDlgFgmt fgmt = new EditCageNoteDlgFgmt();
		fgmt.setArguments(params.getBundle());
		return fgmt;
	}

	/**
	 * Returns -1 for a view whose id is not in _numberBtnIds.
	 */
	private int numberBtnToNumber(final View v) {
		final int id = v.getId();
		for (int i = 0; i < _numberBtnIds.length; i++) {
			final int viewId = _numberBtnIds[i];
			if (viewId == id) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Drops the last typed digit and does nothing when the field is empty.
	 */
	private void onBackspaceBtnClick(final View v) {
		final String combStr = _combTxv.getText().toString();
		final int len = combStr.length();
		if (len == 0) {
			return;
		}
		final String newCombStr = combStr.substring(0, len - 1);
		_combTxv.setText(newCombStr);
		updateBtns();
		_soundEffects.playSound(Sound.ON_CLICK);
	}

	private void onCancelBtnClick(final View v) {
		dismiss();
	}

	/**
	 * In multiple-choice mode a click toggles the row's checked state, so the delete button is
	 * re-evaluated.
	 */
	private void onCombLsvItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		updateDeleteBtn();
		_soundEffects.playSound(Sound.ON_CLICK);
	}

	private void onDeleteBtnClick(final View v) {
		final SparseBooleanArray checked = _combLsv.getCheckedItemPositions();
		// Walks from the end so that removing an item does not shift positions that are still to
		// be checked.
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (checked.get(i)) {
				_combList.remove(i);
			}
		}
		// Checked positions would otherwise point at rows that moved after the removals.
		_combLsv.clearChoices();
		_combListAdapter.notifyDataSetChanged();
		updateDeleteBtn();
		_soundEffects.playSound(Sound.ON_CLICK);
	}

	/**
	 * Click sound is the default; the body may swap it for the invalid-value sound, and exactly
	 * one sound plays afterwards.
	 */
	private void onNumberBtnClick(final View v) {
		_soundEffects.setSound(Sound.ON_CLICK);
		onNumberBtnClickBody(v);
		_soundEffects.play();
	}

	private void onNumberBtnClickBody(final View v) {
		// check '%combStr.length >= cage.size'
		if (_combTxv.getText().length() >= _cage.size()) {
			_soundEffects.setSound(Sound.ON_INVALID_VALUE);
			return;
		}
		final int num = numberBtnToNumber(v);
		// Only a view outside the button table reaches this.
		if (num <= 0) {
			throw new IllegalStateException();
		}
		final String combStr = _combTxv.getText().toString() + num;
		_combTxv.setText(combStr);
		final String combStr2 = _combTxv.getText().toString();

		// check 'length'
		if (combStr2.length() < _cage.size()) {
			updateBtns();
			return;
		}

		// check constraint
		if (!isFullfillConstraint(combStr2)) {
			_soundEffects.setSound(Sound.ON_INVALID_VALUE);
			final Toast toast = Toast.makeText(this.getActivity(), R.string.not_fulfill_constraint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, UIUtils.dpToPx(getActivity(), -48));
			toast.show();
			updateBtns();
			return;
		}

		_combTxv.setText("");

		// add new comb to combList
		final CandComb comb = combStringToComb(combStr2);
		// An entry equal to the new combination is removed first so binInsert adds no duplicate
		// and returns the row to scroll to.
		final int idx = _combList.indexOf(comb);
		if (idx >= 0) {
			_combList.remove(idx);
		}
		final int newCombIdx = _combList.binInsert(comb);

		// update ListView
		_combListAdapter.notifyDataSetChanged();
		// Scrolls only when the new row is not fully on screen.
		if (!_combLsv.isWholeItemVisible(newCombIdx)) {
			_combLsv.makeItemCenter(newCombIdx);
		}

		updateBtns();
	}

	private void onOkBtnClick(final View v) {
		// make comb changes
		final ComparableList initCombList = makeComparableCombList(((Params) getParams()).getInitCombList());
		final List delCombList = new ArrayList();
		final List addCombList = new ArrayList();
		getCombListDiff(initCombList, _combList, delCombList, addCombList);

		setResult(new Result(delCombList, addCombList));
		dismiss();
	}

	private void updateBtns() {
		updateDeleteBtn();
		final boolean canBackspace = (_combTxv.getText().length() > 0);
		_backspaceBtn.setEnabled(canBackspace);
	}

	private void updateDeleteBtn() {
		final int checkedCnt = getCheckedItemCount(_combLsv);
		// Delete is enabled only while at least one row is checked.
		_deleteBtn.setEnabled(checkedCnt > 0);
	}

	@Override
	protected Params newParams(final Bundle args) {
		return new Params(args);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Params params = (Params)getParams();
		_cage = params.getCage();
		// After recreation the "combList" key holds the list saved in onSaveInstanceState, not the
		// initial list.
		_combList = makeComparableCombList(params.getCombList());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_cage_note_dlg, container, false);

		final Params params = (Params) getParams();

		// constraint
		final TextView constraintTxv = Views.findViewById(view, R.id.edit_cage_note_dlg_constraintTxv);
		constraintTxv.setText(CellView.makeConstraintString(_cage.operation, _cage.target));

		final MiniCageView miniCageView = Views.findViewById(view, R.id.edit_cage_note_dlg_miniCageView);
		miniCageView.setCage(_cage);

		// comb
		_combListAdapter = new ArrayAdapter<>(getActivity(),
											  R.layout.edit_cage_note_dlg_comb_list_row, _combList);
		// _combList is changed directly, so every change is followed by an explicit
		// notifyDataSetChanged.
		_combListAdapter.setNotifyOnChange(false);
		_combLsv = Views.findViewById(view, R.id.edit_cage_note_dlg_combLsv);
		_combLsv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		_combLsv.setAdapter(_combListAdapter);

		final int cacheColorHint = StyledAttrs.getColor(getContext().getTheme(), R.attr.colorDialogTableBackground, 0);
		_combLsv.setCacheColorHint(cacheColorHint);

		_combLsv.setOnItemClickListener(this::onCombLsvItemClick);
		final TextView emptyTxv = Views.findViewById(view, R.id.edit_cage_note_dlg_combLsvEmptyView);
		_combLsv.setEmptyView(emptyTxv);
		emptyTxv.setTransformationMethod(null);

		_deleteBtn = Views.findViewById(view, R.id.edit_cage_note_dlg_deleteBtn);
		_deleteBtn.setOnClickListener(this::onDeleteBtnClick);

		_combTxv = Views.findViewById(view, R.id.edit_cage_note_dlg_combTxv);

		// number button
		_backspaceBtn = Views.findViewById(view, R.id.edit_cage_note_dlg_backspaceBtn);
		_backspaceBtn.setOnClickListener(this::onBackspaceBtnClick);

		final int maxCandidate = params.getMaxCandidate();
		// Buttons at or above maxCandidate are blanked, disabled and given no listener; e.g.
		// maxCandidate 6 leaves buttons 7 to 9 inert.
		for (int i = 0; i < _numberBtnIds.length; i++) {
			final Button btn = Views.findViewById(view, _numberBtnIds[i]);
			if (i >= maxCandidate) {
				btn.setEnabled(false);
				btn.setText("");
			} else {
				btn.setOnClickListener(this::onNumberBtnClick);
			}
		}

		// cancel/ok button
		final Button cancelBtn = Views.findViewById(view, com.gmail.aojade.R.id.ao_dlg_negativeBtn);
		cancelBtn.setOnClickListener(this::onCancelBtnClick);
		final Button okBtn = Views.findViewById(view, com.gmail.aojade.R.id.ao_dlg_positiveBtn);
		okBtn.setOnClickListener(this::onOkBtnClick);

		// With the field empty, backspace starts disabled.
		updateBtns();

		_soundEffects.init(new Sound[] {
				Sound.ON_CLICK,
				Sound.ON_INVALID_VALUE
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		_soundEffects.release();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		((Params) getParams()).setCombList(_combList);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stores every value in _bundle under fixed keys, with cage and combinations as JSON strings.
	 */
	public static class Params extends AoBaseNormalDlgFgmt.Params {
		/**
		 * The initial and current lists start from the same combinations; the initial copy is
		 * never updated and serves as the baseline for OK's diff.
		 */
		public Params(final int requestCode, final Cage cage, final int maxCandidate, final List combList) {
			super(requestCode, null);
			this.setCage(cage);
			this.setMaxCandidate(maxCandidate);
			this.setInitCombList(combList);
			this.setCombList(combList);
		}

		protected Params(final Bundle bundle) {
			super(bundle);
		}

		/**
		 * Decodes each stored string with CandComb.fromJson, keeping the stored order.
		 */
		private List getCombListFromBundle(final Bundle bundle, final String key) {
			final ArrayList<String> strList = bundle.getStringArrayList(key);
			final List combList = new ArrayList();
			for (String s : strList) {
				final CandComb comb = CandComb.fromJson(s);
				combList.add(comb);
			}
			return combList;
		}

		private void putCombListToBundle(final List combList, final Bundle bundle, final String key) {
			final ArrayList<String> strList = new ArrayList<>();
			for (final Object aCombList : combList) {
				final CandComb comb = (CandComb) aCombList;
				final String s = comb.toJson();
				strList.add(s);
			}
			bundle.putStringArrayList(key, strList);
		}

		Cage getCage() {
			final String json = _bundle.getString("cage");
			return Cage.fromJson(json);
		}

		List getCombList() {
			return getCombListFromBundle(_bundle, "combList");
		}

		List getInitCombList() {
			return getCombListFromBundle(_bundle, "initCombList");
		}

		int getMaxCandidate() {
			return _bundle.getInt("maxCandidate");
		}

		void setCage(final Cage cage) {
			final String json = cage.toJson();
			_bundle.putString("cage", json);
		}

		void setCombList(final List combList) {
			putCombListToBundle(combList, _bundle, "combList");
		}

		void setInitCombList(final List combList) {
			putCombListToBundle(combList, _bundle, "initCombList");
		}

		void setMaxCandidate(final int value) {
			_bundle.putInt("maxCandidate", value);
		}
	}

	/**
	 * Holds the combinations removed from and added to the initial list; unchanged ones appear in
	 * neither list.
	 */
	public static class Result extends AoBaseDlgFgmt.Result {
		private final List _removedCombList;
		private final List _addedCombList;// CandComb

		Result(final List removedCombList, final List addedCombList) {
			_removedCombList = removedCombList;
			_addedCombList = addedCombList;
		}

		List getAddedCombList() {
			return _addedCombList;
		}

		List getRemovedCombList() {
			return _removedCombList;
		}
	}
}
