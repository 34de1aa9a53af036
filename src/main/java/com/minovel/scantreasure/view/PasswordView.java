/*
 * Keeps the typed code in one StringBuilder and draws it as passwordLength equal boxes. Every
 * input path ends in addChar, deleteChar or enterPress. Soft-keyboard text arrives through the
 * InputConnection built in onCreateInputConnection, and key events arrive through onKeyDown; both
 * edit the same buffer, repaint and notify the PasswordListener. A touch down focuses the view and
 * asks for the keyboard. Gaining focus starts the self-reposting cursorFlash runnable, and losing
 * focus or detaching removes it.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.minovel.scantreasure.R;

/**
 * Code input drawn as passwordLength boxes side by side, one character per box, typed with the
 * soft keyboard of this view. With cipherEnable a dot stands for each character; a blinking cursor
 * marks the next box. inputmode 0 takes digits only, any other value also letters.
 */
public class PasswordView extends View {

    /**
     * Number of boxes and the largest length the buffer may reach; it defaults to 6 and divides
     * the width in onMeasure and onDraw.
     */
    private int passwordLength;
    private int borderColor;
    private int borderWidth;
    /**
     * Gap in pixels between neighbouring boxes, 8 dp by default; n boxes share the width that is
     * left after n - 1 gaps.
     */
    private int passwordPadding;
    private int cursorColor;
    /**
     * Milliseconds between cursor toggles, so one full on-off blink takes twice this: 1000 ms at
     * the default 500.
     */
    private int cursorFlashTime;
    private boolean isCursorEnable;
    private boolean cipherEnable;
    /**
     * 0 limits input to digits, both in the keyboard type and in addChar; any other value allows
     * letters and digits.
     */
    private int inputmode;

    /**
     * The entered characters; it never grows past passwordLength because addChar refuses to append
     * once it is full.
     */
    private final StringBuilder password = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect boxRect = new Rect();
    /**
     * Current blink phase; it is drawn only while the view has focus and the cursor is enabled.
     */
    private boolean cursorShow = false;
    private PasswordListener passwordListener;

    /**
     * Flips the phase, repaints and reposts itself, so once started it keeps running until
     * removeCallbacks stops it.
     */
    private final Runnable cursorFlash = new Runnable() {
        @Override
        public void run() {
            cursorShow = !cursorShow;
            invalidate();
            postDelayed(this, cursorFlashTime);
        }
    };

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        passwordLength = 6;
        borderColor = Color.GRAY;
        // The cast truncates to whole pixels: the border is 1 px at density 1.5 and 2 px at
        // density 2.75.
        borderWidth = (int) density;
        passwordPadding = (int) (8 * density);
        cursorColor = Color.GRAY;
        cursorFlashTime = 500;
        isCursorEnable = true;
        cipherEnable = false;
        inputmode = 0;
        if (attrs != null) {
            // Each attribute that is absent from the XML keeps the default set just above.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordView);
            passwordLength = a.getInt(R.styleable.PasswordView_passwordLength, passwordLength);
            borderColor = a.getColor(R.styleable.PasswordView_borderColor, borderColor);
            borderWidth = a.getDimensionPixelSize(R.styleable.PasswordView_borderWidth, borderWidth);
            passwordPadding = a.getDimensionPixelSize(R.styleable.PasswordView_passwordPadding, passwordPadding);
            cursorColor = a.getColor(R.styleable.PasswordView_cursorColor, cursorColor);
            cursorFlashTime = a.getInt(R.styleable.PasswordView_cursorFlashTime, cursorFlashTime);
            isCursorEnable = a.getBoolean(R.styleable.PasswordView_isCursorEnable, isCursorEnable);
            cipherEnable = a.getBoolean(R.styleable.PasswordView_cipherEnable, cipherEnable);
            inputmode = a.getInt(R.styleable.PasswordView_inputmode, inputmode);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(2 * density);
        // Focusable in touch mode so the requestFocus made from a tap succeeds and onFocusChanged
        // starts the cursor.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * For the character that fills the last box, passwordChange is called first and
     * passwordComplete right after it.
     */
    public interface PasswordListener {
        /** 输入或删除一位后 */
        void passwordChange(String password);

        /** 全部格子填满 */
        void passwordComplete();

        /** 软键盘回车, isComplete 表示是否已填满 */
        void keyEnterPress(String password, boolean isComplete);
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public String getPassword() {
        return password.toString();
    }

    /**
     * Shows (true) or hides (false) the soft keyboard for this view.
     */
    public void showSoftInput(boolean show) {
        // When no input method service is returned, the call does nothing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // Focus is taken first because the input method serves the focused view.
            requestFocus();
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding needs only the window token, so it works whether or not this view holds
            // focus.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is used as the parent gives it, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each box side is what remains after the padding and the gaps, split evenly; for example
        // 360 px, no padding, 6 boxes and 24 px gaps give (360 - 5*24)/6 = 40, so each box is
        // square.
        int boxSize = (width - getPaddingLeft() - getPaddingRight() - (passwordLength - 1) * passwordPadding) / passwordLength;
        // max(…, 0) keeps a negative box size out of the request; resolveSize then applies an
        // exact or at-most height from the parent.
        int height = resolveSize(Math.max(boxSize, 0) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Same split as onMeasure, but from the laid-out width; any remainder of the integer
        // division stays at the right edge.
        int boxWidth = (contentWidth - (passwordLength - 1) * passwordPadding) / passwordLength;
        // Inset by half the stroke, because a stroke straddles the rect edge and would otherwise
        // spill into the padding.
        int top = getPaddingTop() + borderWidth / 2;
        int bottom = getHeight() - getPaddingBottom() - borderWidth / 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < passwordLength; i++) {
            int left = getPaddingLeft() + i * (boxWidth + passwordPadding);
            boxRect.set(left + borderWidth / 2, top, left + boxWidth - borderWidth / 2, bottom);
            canvas.drawRect(boxRect, borderPaint);
            float cx = boxRect.exactCenterX();
            float cy = boxRect.exactCenterY();
            // Boxes before the buffer length show characters and the box at index length shows the
            // cursor; when the buffer is full no box has that index, so no cursor is drawn.
            if (i < password.length()) {
                if (cipherEnable) {
                    // The dot scales with the box: a 40 px box gives a 5 px radius.
                    canvas.drawCircle(cx, cy, boxWidth / 8f, textPaint);
                } else {
                    // Ascent is negative, so subtracting half of ascent plus descent centres the
                    // glyph vertically on cy.
                    canvas.drawText(String.valueOf(password.charAt(i)), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
                }
            } else if (i == password.length() && isCursorEnable && cursorShow && hasFocus()) {
                // The cursor covers the middle half of the box height.
                float half = (bottom - top) / 4f;
                canvas.drawLine(cx, cy - half, cx, cy + half, cursorPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the down makes the rest of the gesture come to this view, where it falls
        // through to View's handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showSoftInput(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A pending toggle is removed first so repeated focus changes never queue two runnables.
        removeCallbacks(cursorFlash);
        // On gaining focus the cursor shows at once, and the first toggle hides it after
        // cursorFlashTime.
        cursorShow = gainFocus;
        if (gainFocus && isCursorEnable) {
            postDelayed(cursorFlash, cursorFlashTime);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blink loop so no toggle stays queued after the view leaves the window.
        removeCallbacks(cursorFlash);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reports this view as a text editor so the input method connects to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The keyboard type only suggests which keys to show; addChar still filters every
        // character.
        outAttrs.inputType = inputmode == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // Each override turns an input method request into buffer edits and returns true without
        // calling the base method.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Committed text can hold several characters, such as a suggestion; each goes
                // through addChar, which drops characters that are not allowed or arrive after the
                // last box.
                for (int i = 0; i < text.length(); i++) {
                    addChar(text.charAt(i));
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Each character before the cursor removes the last buffered character;
                // afterLength is not used, since nothing follows the end of the buffer.
                for (int i = 0; i < beforeLength; i++) {
                    deleteChar();
                }
                return true;
            }

            @Override
            public boolean performEditorAction(int actionCode) {
                // Any editor action code is reported as an enter press, not only IME_ACTION_DONE.
                enterPress();
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events come here from a hardware keyboard or from input methods that send keys
        // instead of committing text.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteChar();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            enterPress();
            return true;
        }
        // getUnicodeChar gives 0 for keys that have no character, such as arrows, and those keys
        // go to the default handling.
        int c = event.getUnicodeChar();
        // Letters pass this check in every mode; addChar then applies inputmode.
        if (c != 0 && Character.isLetterOrDigit(c)) {
            addChar((char) c);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addChar(char c) {
        // A full buffer ignores further characters and calls no listener.
        if (password.length() >= passwordLength) {
            return;
        }
        // With inputmode 0, 'a' is dropped and '7' is kept; with inputmode 1 both are kept, but
        // '-' is dropped.
        if (inputmode == 0 ? !Character.isDigit(c) : !Character.isLetterOrDigit(c)) {
            return;
        }
        password.append(c);
        invalidate();
        if (passwordListener != null) {
            passwordListener.passwordChange(getPassword());
            // Checked after passwordChange, so the listener sees the full string before the
            // completion call.
            if (password.length() == passwordLength) {
                passwordListener.passwordComplete();
            }
        }
    }

    private void deleteChar() {
        // Deleting from an empty buffer does nothing and calls no listener.
        if (password.length() == 0) {
            return;
        }
        password.deleteCharAt(password.length() - 1);
        invalidate();
        if (passwordListener != null) {
            passwordListener.passwordChange(getPassword());
        }
    }

    private void enterPress() {
        if (passwordListener != null) {
            // isComplete is true only when every box is filled.
            passwordListener.keyEnterPress(getPassword(), password.length() == passwordLength);
        }
    }
}
