/*
 * Shows the game rules as a dialog that pages through three page views held in one container, with
 * one page visible at a time. The current page index lives in a small Parcelable State, which is
 * saved under the key "st" so that it survives recreation of the fragment. onCreate restores or
 * creates that state, and onCreateView binds the views and wires the previous, next and close
 * buttons. onViewStateRestored then calls updatePage, which needs both the views and the state to
 * be set first.
 */
package com.gmail.aojade.mathdoku.rules;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.aojade.android.androidx.dialog.AoBaseNormalDlgFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

public class RulesDlgFgmt extends AoBaseNormalDlgFgmt {
    /**
     * Page view ids in display order. State.position indexes this array, and its length sets the
     * page count and the last position the next button allows.
     */
    private static final int[] _pageIds = new int[] {
        R.id.rules_page1,
        R.id.rules_page2,
        R.id.rules_page3,

    };

    /**
     * Builds the fragment with arguments from a default Params, so the dialog takes its title from
     * the mathdoku_rules string resource.
     */
    public static RulesDlgFgmt newInstance()    {
        final Params params = new Params();
        final RulesDlgFgmt fgmt = new RulesDlgFgmt();
        fgmt.setArguments(params.getBundle());
        return fgmt;
    }

    public static class Params extends AoBaseNormalDlgFgmt.Params {
        public Params() {
            super(0, App.get().getString(R.string.mathdoku_rules));
        }
        /**
         * Rebuilds Params from a saved argument bundle; newParams uses this.
         */
        protected Params(@NonNull Bundle bundle)    {
            super(bundle);
        }
    }

    /**
     * Holds the zero-based index of the visible page and parcels it as a single int.
     */
    private static class State implements Parcelable {
        int position;

        State() {}
        State(@NonNull Parcel in)    {
            position = in.readInt();
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }
            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(position);
        }
    }

    @NonNull
    @Override
    protected Params newParams(@NonNull Bundle bundle){
        return new Params(bundle);
    }
    private ViewGroup _pageContainer;
    private TextView _pageNumberTxv;
    private Button _prevBtn;
    private Button _nextBtn;
    private ScrollView _contentScv;

    @Override
    public void onCreate(Bundle savedInstanceState)   {
        super.onCreate(savedInstanceState);

        // A fresh state starts at position 0, the first page. Otherwise this restores the instance
        // that onSaveInstanceState wrote under "st".
        _st = (savedInstanceState == null)?(new State()):savedInstanceState.getParcelable("st");
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        final View body = inflater.inflate(R.layout.rules_dlg, parent, false);

        _contentScv = Views.findViewById(body, R.id.rules_dlg_contentScv);

        _pageContainer = Views.findViewById(body, R.id.rules_dlg_page_container);

        _pageNumberTxv = Views.findViewById(body, R.id.rules_dlg_pageNumberTxv);

        _prevBtn = Views.findViewById(body, R.id.rules_dlg_prevBtn);
        // Decrements, then refreshes. updateBtns disables this button at position 0, so clicks
        // here do not push the index below zero.
        _prevBtn.setOnClickListener(v -> {
            _st.position--;
            updatePage();
        });
        _nextBtn = Views.findViewById(body, R.id.rules_dlg_nextBtn);
        // Increments, then refreshes. updateBtns disables this button on the last page, so clicks
        // here do not push the index past the array.
        _nextBtn.setOnClickListener(v -> {
            _st.position++;
            updatePage();
        });
        Views.<Button>findViewById(body, R.id.rules_dlg_closeBtn).setOnClickListener(v -> dismiss());

        return body;
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putParcelable("st", _st);
    }
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs after onCreateView has bound the views and after onCreate has set _st, so the first
        // display matches the restored position.
        updatePage();
    }
    private State _st;
    private void updatePage()   {
        // Only the page whose index equals position is visible. The rest use GONE, so hidden pages
        // take no layout space.
        for (int i = 0, n = _pageIds.length; i < n; ++i)   {
            final int pageId = _pageIds[i];
            Views.findViewById(_pageContainer, pageId).setVisibility((i == _st.position) ? View.VISIBLE : View.GONE);
        }

        // Scrolls back to the top so each newly shown page starts at its beginning.
        _contentScv.scrollTo(0, 0);

        updatePageNumber();
        updateBtns();
    }
    private void updatePageNumber()   {
        // Shows the page number one-based, so position 1 with three pages shows "2 / 3".
        _pageNumberTxv.setText(String.format("%d / %d", _st.position + 1, _pageIds.length));
    }
    private void updateBtns()   {
        // With three pages, position 0 disables previous and position 2 disables next.
        _prevBtn.setEnabled(_st.position > 0);
        _nextBtn.setEnabled(_st.position < (_pageIds.length - 1));
    }
}
