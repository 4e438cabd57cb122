/*
 * A compound input field that shows a static TextView and swaps it for an editable BaseEditText
 * when tapped, keeping the last user-entered value in a cached text field. Focus changes on the
 * editor drive the rest. Gaining focus registers a keyboard listener and points the shared
 * ToolbarPopup at this field. Losing focus detaches both, fires the blur and end-editing hooks and
 * swaps the static view back. Subclasses receive these moments through the abstract hooks, and the
 * setters pick one of four numbered input types and reapply keyboard flags, line mode and
 * transformations.
 */
package com.torverex.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.keyboard.KeyboardUtils;
import com.torverex.base.util.DensityUtils;

public abstract class TextWidget extends LinearLayout {

    private TextView showTextView;
    private BaseEditText editText;
    private ImageView imageView;
    private View container;

    private String text;
    /**
     * Selects the keyboard flags in applyInputType: 0 is plain text (the default), 1 multi-line, 2
     * numeric and 3 password; it is also passed to ToolbarPopup as the toolbar mode.
     */
    private int inputType;
    /**
     * Separate from inputType: a value of 2 makes a tap on the widget call onIconClick instead of
     * opening the editor, and 0 or 2 satisfy isTextOrNumericModel.
     */
    private int inputModelType = 1;
    /**
     * Passed to ToolbarPopup on focus, where 2 makes the clear button visible.
     */
    private int accessoryType = 1;

    private boolean allowNegative = true;
    private boolean allowDecimal = true;
    private boolean selectAllOnFocus = false;

    /**
     * Reports user edits by copying them into text and calling onChange; programmatic changes
     * switch it off through setSuppressed.
     */
    private TextChangeWatcher changeWatcher = new TextChangeWatcher();

    public TextWidget(Context context) {
        this(context, null);
    }

    public TextWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fr_text_widget_layout, this);
        container = getChildAt(0);
        imageView = findViewById(R.id.fr_text_image_view);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
        showTextView = findViewById(R.id.fr_text_show);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNumericModel()) {
                    onIconClick();
                } else {
                    showEditor();
                }
            }
        });
        editText = findViewById(R.id.fr_text_edit);
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnEditorActionListener(editorActionListener);
        // showTextView and editText must already be looked up, because applyInputType sets both;
        // with inputType still 0, the editor starts as single-line text.
        applyInputType();
        editText.addTextChangedListener(changeWatcher);
    }

    /**
     * Hook for icon taps and, in the numeric model, for taps on the whole widget; empty by
     * default.
     */
    protected void onIconClick() {
    }

    private void ensureCursorVisible() {
        // Posted so it runs after the pending layout, such as a resize for the keyboard, and
        // skipped if the editor has lost focus by then.
        post(new Runnable() {
            @Override
            public void run() {
                if (!editText.isFocused()) return;
                int selection = editText.getSelectionEnd();
                if (selection >= 0) {
                    editText.bringPointIntoView(selection);
                }
            }
        });
    }

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Watcher reports stay off for the whole focus transition and are switched back on
            // before onEditFocusChange, so edits made while focus handling runs don't reach
            // onChange.
            changeWatcher.setSuppressed(true);

            if (hasFocus) {
                KeyboardUtils.addListener(keyboardListener);
                // From here the shared toolbar calls this field's toolbarListener and builds its
                // popup for this input type.
                ToolbarPopup.configure(toolbarListener, inputType, accessoryType);
                // On tablets the toolbar is shown at once here; elsewhere keyboardListener shows
                // it when the keyboard appears.
                if (DensityUtils.isTablet(getContext())) {
                    ToolbarPopup.showToolbar(v);
                    ensureCursorVisible();
                }
                onFocus();
            } else {
                // A null listener stops toolbar buttons acting on this field once it has lost
                // focus; onBlur and then onEndEditing follow.
                ToolbarPopup.configure(null, inputType, accessoryType);
                ToolbarPopup.dismissToolbar();
                KeyboardUtils.removeListener(keyboardListener);
                onBlur();
                onEndEditing();
            }

            changeWatcher.setSuppressed(false);
            onEditFocusChange(v, hasFocus);
        }
    };

    protected void onEditFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // On blur the display shows the cached text, which holds the last edit the watcher
            // recorded.
            showTextView.setText(text);
            showStaticText();
        }
    }

    protected abstract void onFocus();

    protected abstract void onBlur();

    protected abstract void onEndEditing();

    protected abstract void onChange();

    protected abstract void onToolbarItemClick(String itemType);

    protected void setViewInvisible(boolean invisible) {
        container.setVisibility(invisible ? GONE : VISIBLE);
    }

    private void applyInputType() {
        // Only inputType 1 is multi-line; the editor's gravity follows, and the display view gets
        // the same single-line setting.
        boolean singleLine = inputType != 1;

        int gravity = singleLine ? Gravity.CENTER_VERTICAL : Gravity.TOP | Gravity.START;
        editText.setGravity(gravity);
        editText.setSingleLine(singleLine);
        showTextView.setSingleLine(singleLine);

        // Every type uses the done action, which editorActionListener turns into dismissInput.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        int flags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        if (inputType == 3) {
            flags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            showTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // Worked case: inputType 2 with both flags true gives TYPE_CLASS_NUMBER | DECIMAL |
            // SIGNED, and with allowDecimal false and allowNegative true it gives
            // TYPE_CLASS_NUMBER | SIGNED. Both flags are read only here, so their setters change
            // the keyboard only when a later input type switch reapplies this method.
            if (inputType == 2) {
                flags = allowDecimal
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        : InputType.TYPE_CLASS_NUMBER;
                if (allowNegative) {
                    flags |= InputType.TYPE_NUMBER_FLAG_SIGNED;
                }
            } else if (inputType == 1) {
                flags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
            // Replaces any password transformation left from inputType 3, so the display shows the
            // plain characters.
            showTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // keep the typeface across the input type change
        Typeface storedTypeface = editText.getTypeface();

        editText.setInputType(flags);

        editText.setTypeface(storedTypeface);
        // The display view gets the editor's typeface too, so both views render the text alike.
        showTextView.setTypeface(storedTypeface);
    }

    private void showEditor() {
        // Does nothing when disabled or when the editor is already visible, so repeated taps don't
        // move the cursor again.
        if (editText.isEnabled() && editText.getVisibility() != VISIBLE) {
            // INVISIBLE rather than GONE keeps the display's space in the layout during the swap.
            showTextView.setVisibility(INVISIBLE);
            editText.setVisibility(VISIBLE);

            editText.requestFocus();
            KeyboardUtils.showKeyboard(editText);
            if (!selectAllOnFocus) {
                // Places the cursor at the end, for example after the fifth character of hello;
                // with selectAllOnFocus set, the editor's own select-all is left in place.
                editText.setSelection(editText.getText().length());
            }
        }
    }

    private void showStaticText() {
        showTextView.setVisibility(VISIBLE);
        editText.setVisibility(INVISIBLE);
    }

    private void clearEditText() {
        editText.setText("");
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dismissInput();
            }
            // Returning false lets the editor still apply its own handling of the action after
            // dismissInput.
            return false;
        }
    };

    protected KeyboardUtils.KeyboardListener keyboardListener = new KeyboardUtils.KeyboardListener() {
        @Override
        public void onKeyboardShowing(int keyboardHeight, int keyboardWidth, int visibleHeight, int visibleWidth) {
            ToolbarPopup.showToolbar(editText);
            ensureCursorVisible();
        }

        @Override
        public void onKeyboardHidden() {
            // Closing the keyboard ends editing just as the done action does, including the blur
            // and end-editing events.
            dismissInput();
            ToolbarPopup.dismissToolbar();
        }
    };

    private TextToolbarListener toolbarListener = new TextToolbarListener() {
        @Override
        public void onDone() {
            dismissInput();
            onToolbarItemClick("done");
        }

        @Override
        public void onClear() {
            // The clear item is reported first; clearing then runs with the editor still focused
            // and the watcher on, so text becomes an empty string and onChange fires as well.
            onToolbarItemClick("clear");
            clearEditText();
        }
    };

    public void dismissInput() {
        // Focus moves to the container before the editor's focus is cleared, and the editor losing
        // focus runs the blur path in focusListener.
        container.requestFocus();
        editText.clearFocus();
        KeyboardUtils.hideKeyboard(editText);
    }

    /**
     * 编辑框的paint
     */
    public Paint getPaint() {
        if (editText == null) {
            return null;
        }
        return editText.getPaint();
    }

    /**
     * 展示text的paint
     */
    public Paint getShowTextPaint() {
        if (showTextView == null) {
            return null;
        }
        return showTextView.getPaint();
    }

    /*
     * setXxx to control the editable text
     */

    public void setTextSize(float px) {
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTextColor(int color) {
        showTextView.setTextColor(color);
        editText.setTextColor(color);
    }

    public void setText(String text) {
        // Values pushed in while the editor has focus are dropped so they don't overwrite typing;
        // TextUtils.equals treats two nulls as equal, so a repeated null also returns here.
        if (editText.isFocused()) return;
        if (TextUtils.equals(text, this.text)) return;
        this.text = text;
        changeWatcher.setSuppressed(true);
        editText.setText(text);
        changeWatcher.setSuppressed(false);
    }

    public void setShowText(String text) {
        showTextView.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setPlaceHolder(String text) {
        editText.setHint(text);
        showTextView.setHint(text);
    }

    public void setPlaceHolderColor(int color) {
        editText.setHintTextColor(color);
        showTextView.setHintTextColor(color);
    }

    public void setDisabled(boolean value) {
        // Disabled fades both views to 20% opacity and makes the editor unfocusable, and
        // showEditor also checks isEnabled before opening it.
        float alpha = value ? (float) 0.2 : (float) 1.0;
        showTextView.setEnabled(!value);
        showTextView.setAlpha(alpha);
        editText.setEnabled(!value);
        editText.setAlpha(alpha);
        editText.setFocusable(!value);
        editText.setFocusableInTouchMode(!value);
    }

    public void setMultiLine(boolean multiLine) {
        // Only a true value switches the type and false leaves the current one, which holds for
        // the three setters below as well; leaving multi-line takes another setter called with
        // true.
        if (multiLine && inputType != 1) {
            inputType = 1;
            applyInputType();
        }
    }

    public void setSecureInput(boolean secureInput) {
        if (secureInput && inputType != 3) {
            inputType = 3;
            applyInputType();
        }
    }

    public void setNumeric(boolean numeric) {
        if (numeric && inputType != 2) {
            inputType = 2;
            applyInputType();
        }
    }

    public void setTextType(boolean text) {
        if (text && inputType != 0) {
            inputType = 0;
            applyInputType();
        }
    }

    public void setAccessoryType(int accessoryType) {
        this.accessoryType = accessoryType;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setInputModelType(int type) {
        this.inputModelType = type;
    }

    public boolean isNumericModel() {
        return inputModelType == 2;
    }

    public boolean isTextOrNumericModel() {
        return inputModelType == 0 || inputModelType == 2;
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
        editText.setSelectAllOnFocus(selectAllOnFocus);
    }

    protected void setImageViewVisibility(boolean visible) {
        if (imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    protected void setImageViewResource(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setTextGravity(int gravity) {
        showTextView.setGravity(gravity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the keyboard and removes the keyboard listener on every detach, whether focused or
        // not.
        KeyboardUtils.hideKeyboard(editText);
        // Detached while editing, as when the screen goes: the shared toolbar and keyboard
        // registries let go of this field, as a blur does.
        if (editText.isFocused()) {
            ToolbarPopup.configure(null, inputType, accessoryType);
            ToolbarPopup.dismissToolbar();
        }
        KeyboardUtils.removeListener(keyboardListener);
    }

    private class TextChangeWatcher implements TextWatcher {

        private boolean suppressed = false;

        public void setSuppressed(boolean suppressed) {
            this.suppressed = suppressed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reports only user edits: it is suppressed during focus transitions and setText, and
            // ignores changes while the editor has no focus.
            if(suppressed)
                return;
            if (editText.hasFocus()) {
                // Cached before onChange so the hook's getText() sees the new value; typing ab
                // reports ab.
                text = String.valueOf(s);
                onChange();
            }
        }
    }

}
