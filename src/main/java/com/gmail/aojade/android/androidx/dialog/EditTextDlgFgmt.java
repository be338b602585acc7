/*
 * Single-line text entry dialog that uses its own layout and buttons instead of AlertDialog
 * buttons. OK runs validateText, then optionally a synchronous check round. In that round the
 * listener receives the Result with checkOnly set and must approve it with setCheckPassed(true).
 * After that the Result is stored and the dialog dismissed, and the base class delivers the Result
 * at onStop. Cancel dismisses without a result. A text watcher keeps OK enabled only for non-blank
 * text, or for empty text when empty input is allowed.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.aojade.R;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.util.CharSeqUtils;

public class EditTextDlgFgmt extends AoBaseNormalDlgFgmt {
    public static class Result extends AoBaseDlgFgmt.Result {
        private final String _text;
        /**
         * True marks a callback as a pre-check rather than the final answer.
         */
        private boolean _checkOnly;
        private boolean _checkPassed;

        protected Result(String text) {
            _text = text;
        }

        public String getText() {
            return _text;
        }

        public boolean isCheckOnly() {
            return _checkOnly;
        }

        public boolean isCheckPassed() {
            return _checkPassed;
        }

        protected void setCheckOnly(boolean checkOnly) {
            _checkOnly = checkOnly;
            // Starting a check clears any earlier pass, so the listener must approve again.
            if (checkOnly) _checkPassed = false;
        }

        public void setCheckPassed(boolean checkPassed) {
            // Approval also clears checkOnly, so the final delivery of this same object is not
            // seen as a check. Example: setCheckOnly(true) then setCheckPassed(true) leaves
            // checkOnly false and checkPassed true.
            _checkPassed = checkPassed;
            if (checkPassed) _checkOnly = false;
        }
    }

    public static class Params extends AoBaseNormalDlgFgmt.Params {
        public Params(int dlgId, String title, String label, String text, int inputType) {
            this(dlgId, title, label, text, inputType, false);
        }

        public Params(int dlgId, String title, String label, String text, int inputType, boolean allowEmpty) {
            super(dlgId, title);
            setLabel(label);
            setText(text);
            setInputType(inputType);
            setAllowEmpty(allowEmpty);
        }

        protected Params(Bundle bundle) {
            super(bundle);
        }

        public String getLabel() {
            return _bundle.getString("label");
        }

        public void setLabel(String label) {
            _bundle.putString("label", label);
        }

        public String getText() {
            return _bundle.getString("text");
        }

        public void setText(String text) {
            _bundle.putString("text", text);
        }

        public int getInputType() {
            return _bundle.getInt("inputType");
        }

        public void setInputType(int inputType) {
            _bundle.putInt("inputType", inputType);
        }

        public boolean isAllowEmpty() {
            return _bundle.getBoolean("allowEmpty");
        }

        public void setAllowEmpty(boolean allowEmpty) {
            _bundle.putBoolean("allowEmpty", allowEmpty);
        }

        public boolean isCheckResult() {
            // No setter is called by the constructors, so the check round is off unless
            // setCheckResult(true) is used.
            return _bundle.getBoolean("checkResult");
        }

        public void setCheckResult(boolean checkResult) {
            _bundle.putBoolean("checkResult", checkResult);
        }
    }


    /**
     * Assigned in onCreateView, and null before the view exists.
     */
    protected EditText _textEdt;
    protected Button _okBtn;

    protected Params newParams(Bundle bundle) {
        return new Params(bundle);
    }

    public static EditTextDlgFgmt newInstance(Params params) {
        EditTextDlgFgmt fragment = new EditTextDlgFgmt();
        fragment.setArguments(params.getBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        EditTextDlgFgmt.Params params = (EditTextDlgFgmt.Params) getParams();
        TextView labelTxv = Views.findViewById(view, getLabelTxvId());
        String label = params.getLabel();
        // A blank label hides the TextView so it takes no space.
        if (CharSeqUtils.isBlank(label)) {
            labelTxv.setVisibility(View.GONE);
        } else {
            labelTxv.setVisibility(View.VISIBLE);
            labelTxv.setText(label);
        }
        _textEdt = Views.findViewById(view, getTextEdtId());
        _textEdt.setRawInputType(params.getInputType());
        _textEdt.setSingleLine(true);
        // Runs before the watcher is attached and before _okBtn is assigned, so it does not
        // trigger a button update. onViewStateRestored covers that.
        _textEdt.setText(params.getText());
        _textEdt.addTextChangedListener(_textWatcher);
        Button negBtn = Views.findViewById(view, R.id.ao_dlg_negativeBtn);
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No Result is set, so onStop calls back only if cancels are marked reportable.
                dismiss();
            }
        });
        _okBtn = Views.findViewById(view, R.id.ao_dlg_positiveBtn);
        _okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkBtnClick();
            }
        });
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the view's saved state is restored, so the OK state matches the restored text
        // rather than the initial text.
        updateOkBtn();
    }

    protected int getLayoutId() {
        return R.layout.ao_edit_text_dlg;
    }

    protected int getLabelTxvId() {
        return R.id.ao_edit_text_dlg_labelTxv;
    }

    protected int getTextEdtId() {
        return R.id.ao_edit_text_dlg_textEdt;
    }

    protected String getText() {
        return _textEdt.getText().toString();
    }

    protected boolean validateText(String text) {
        // Hook for subclasses. Returning false keeps the dialog open with nothing recorded.
        return true;
    }

    protected Result newResult(String text) {
        return new Result(text);
    }

    protected void onOkBtnClick() {
        boolean complete = onOk();
        if (complete) {
            // The dialog closes only when onOk reports that the entry is complete.
            dismiss();
        }
    }

    protected boolean onOk() {
        String text = getText();
        if (!validateText(text)) return false;

        Result result = newResult(text);
        boolean checkResult = ((Params) getParams()).isCheckResult();
        if (checkResult) {
            // The listener answers synchronously inside this call; if it does not pass the check,
            // the dialog stays open for more editing.
            checkResult(result);
            if (!result.isCheckPassed()) return false;
        }
        setResult(result);
        return true;
    }

    protected void checkResult(Result result) {
        Params params = (Params) getParams();
        result.setCheckOnly(true);
        // Sent at once, not at onStop, and without the base class's positive-id test.
        notifyDlgListener(params.getDlgId(), result, params.getCallerParams());
    }

    private final TextWatcher _textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips updates fired before the OK button has been looked up.
            if (_okBtn != null) {
                updateOkBtn();
            }
        }
    };

    protected void updateOkBtn() {
        String text = getText();
        int len = text.length();
        // Examples: "" with allowEmpty false gives disabled, and with allowEmpty true gives
        // enabled; "   " is blank and non-empty, so it is disabled; "ab" is enabled.
        boolean enabled = (len <= 0 || !CharSeqUtils.isBlank(text)) &&
                (((Params) getParams()).isAllowEmpty() || len > 0);
        _okBtn.setEnabled(enabled);
    }
}
