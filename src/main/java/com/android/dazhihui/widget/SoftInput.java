/*
 * Text field that types through its own key panel shown in a BottomDialog instead of the system
 * input method. setActivity (or init) must run before the field is clicked or touched, since it
 * builds the popup, the three keyboards (numeric, letter, symbol) and the input manager that
 * onClick and onTouchEvent use. KeyboardView events arrive in onKey, which sends characters listed
 * in validChars as key events or text, handles the delete, shift, hide and system-keyboard codes,
 * switches keyboards on mode change and commits anything else through commitCharacter. All text
 * goes through one BaseInputConnection on this view, created on first use. While the popup shows,
 * touches on the field are consumed.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.softkeyboard.KeyboardLayout;

/**
 * <strong>键盘输入类</strong>
 */
public class SoftInput extends AutoCompleteTextView implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {

	/**
	 * Areas of the inflated panel; the keyboard view is placed into inputFrame.
	 */
	FrameLayout extractFrame, candidatesFrame, inputFrame;
	View panelView;
	BottomDialog popup;
	boolean initialized;

	// keyboard 键盘
	KeyboardView keyboardView;
	// 数字键盘
	private KeyboardLayout numericKeyboard;
	// 字符键盘
	private KeyboardLayout letterKeyboard;
	private KeyboardLayout symbolKeyboard;
	private Activity activity;
	/**
	 * Time in milliseconds of the last shift tap on the numeric keyboard; reset to 0 after a
	 * double tap.
	 */
	private long lastShiftTapTime;
	private boolean capsLocked;

	private StringBuilder composingText = new StringBuilder();

	ViewGroup container;
	LayoutInflater layoutInflater;
	InputMethodManager inputMethodManager;

	/**
	 * Paired with stockPrefixes by index: a key code at position i commits the prefix at position
	 * i, so 99060 commits "600".
	 */
	private int marketCodes[] = new int[] { 99003, 99004, 99060,
			99000, 99300 };

	private String stockPrefixes[] = new String[] { "03", "04", "600", "000",
			"300" };

	/**
	 * 只能输入可用的字符
	 */
	private String validChars;

	/**
	 * Constructor.
	 */
	public SoftInput(Context context) {
		super(context);
	}

	public SoftInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Created on first use by getCurrentInputConnection and reused afterwards.
	 */
	InputConnection inputConnection;
	EditorInfo editorInfo;

	/**
	 * A shown, shifted keyboard upper-cases the code first; non-letter codes found in marketCodes
	 * commit their prefix and stop, and only letters refresh the shift state.
	 */
	private void commitCharacter(int code, int[] keyCodes) {
		if (keyboardView.isShown() && keyboardView.isShifted()) {
			code = Character.toUpperCase(code);
		}
		
		if(!isLetterCode(code)){
			for(int index=0;index<marketCodes.length;index++){
				if(code==marketCodes[index]){
					getCurrentInputConnection().commitText(stockPrefixes[index], 1);
					return;
				}
			}
			getCurrentInputConnection().commitText(String.valueOf((char)code), 1);
		}
		else{
			getCurrentInputConnection().commitText(String.valueOf((char)code), 1);
			updateShiftState(getCurrentInputEditorInfo());
		}
	}

	private void updateShiftState(EditorInfo attr) {
		// Acts only while the numeric keyboard is shown and attr is non-null; shift is on when
		// caps is locked or the cursor's caps mode is non-zero.
		if (attr != null && keyboardView != null && numericKeyboard== keyboardView.getKeyboard()) {
			EditorInfo editorInfo = getCurrentInputEditorInfo();
			int caps = 0;
			if (editorInfo != null && editorInfo.inputType != InputType.TYPE_NULL) {
				caps = getCurrentInputConnection().getCursorCapsMode(
						attr.inputType);
			}
			keyboardView.setShifted(capsLocked || caps != 0);
		}
	}

	private void flushComposing(InputConnection connection){
		if (composingText.length() > 0) {
			connection.commitText(composingText, composingText.length());
		}
	}
	/**
	 * Sends Enter and digits as key events, commits other codes as text.
	 */
	private void sendPrimaryCode(int primaryCode) {
		switch (primaryCode) {
		case 10:
			sendKeyCode(KeyEvent.KEYCODE_ENTER);
			break;

		default:
			if (primaryCode >= '0' && primaryCode <= '9') {
				// Maps a digit to its key code, e.g. '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
				sendKeyCode(KeyEvent.KEYCODE_0 + (primaryCode - '0'));
			} else {
				getCurrentInputConnection().commitText(
						String.valueOf((char) primaryCode), 1);
			}
			break;
		}
	}

	private void sendKeyCode(int keyCode) {
		// A down then an up event, so the receiver sees one complete key press.
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Requires activity to be set; setActivity and init both call this, and each call rebuilds the
	 * keyboards and popup and adds another layout listener.
	 */
	private void setupKeyboards() {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		keyboardView = (KeyboardView) activity.getLayoutInflater().inflate(
				ResourceIds.LayoutIds.keyboard_view, null);

		numericKeyboard = new KeyboardLayout(activity, ResourceIds.BoolIds.keyboard_numeric);
		letterKeyboard = new KeyboardLayout(activity, ResourceIds.BoolIds.keyboard_letter);
		symbolKeyboard = new KeyboardLayout(activity, ResourceIds.BoolIds.keyboard_symbol);
		keyboardView.setKeyboard(letterKeyboard);
		keyboardView.setOnKeyboardActionListener(this);
		validChars = activity.getResources().getString(ResourceIds.ViewIds.soft_input_valid_chars);

		popup = new BottomDialog(activity, android.R.style.Theme_InputMethod);
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		panelView =layoutInflater.inflate(ResourceIds.LayoutIds.soft_input_panel, null);
		popup.setContentView(panelView);

		container = (ViewGroup) panelView.findViewById(ResourceIds.StringIds.soft_input_container);
		extractFrame = (FrameLayout) panelView
				.findViewById(android.R.id.extractArea);
		candidatesFrame = (FrameLayout) panelView
				.findViewById(android.R.id.candidatesArea);
		inputFrame = (FrameLayout) panelView.findViewById(android.R.id.inputArea);

		// The panel is shown, the numeric then letter keyboards set, and the panel hidden, so
		// setup ends with the popup dismissed and the letter keyboard in place.
		setPanelView(keyboardView);
		if (!popup.isShowing()) {
			showPanel();
			keyboardView.setKeyboard(numericKeyboard);
			keyboardView.setKeyboard(letterKeyboard);
		}
		hidePanel();

		initialized = true;
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SoftInputLayoutListener(this));
	}

	/**
	 * 判断是否是字符键
	 * 
	 * @param codePoint
	 *            键值码
	 * @return
	 */
	private boolean isLetterCode(int codePoint) {
		if (Character.isLetter(codePoint)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取有效的字符，只接受其中的字符
	 * 
	 * @return validChars
	 */
	private String getValidChars() {
		return validChars;
	}

	/**
	 * 双击Shift键切换大写锁定
	 */
	private void handleShiftTap() {
		long now = System.currentTimeMillis();
		if (lastShiftTapTime + 800 > now) { // double tap
			capsLocked = !capsLocked;
			lastShiftTapTime = 0;
		} else {
			lastShiftTapTime = now;
		}
	}

	/**
	 * Several pending characters lose the last one; a single one is cleared by committing empty
	 * text; with none, a DEL key event deletes from the field.
	 */
	private void deleteChar() {
		int length = composingText.length();
		if (length > 1) {
			composingText.delete(length - 1, length);
			getCurrentInputConnection().setComposingText(composingText, 1);
		} else if (length > 0) {
			composingText.setLength(0);
			getCurrentInputConnection().commitText("", 0);
		} else {
			sendKeyCode(KeyEvent.KEYCODE_DEL);
		}
		updateShiftState(getCurrentInputEditorInfo());
	}

	/**
	 * 处理Shift键：大小写切换或字母与符号键盘切换
	 */
	private void toggleKeyboard() {
		if (keyboardView != null) {
			Keyboard keyboard = keyboardView.getKeyboard();
			if (numericKeyboard == keyboard) {
				handleShiftTap();
				keyboardView.setShifted(capsLocked ? true : !keyboardView
						.isShifted());
			} else if (keyboard == letterKeyboard) {
				letterKeyboard.setShifted(true);
				keyboardView.setKeyboard(symbolKeyboard);
				symbolKeyboard.setShifted(true);
			} else if (keyboard == symbolKeyboard) {
				symbolKeyboard.setShifted(false);
				keyboardView.setKeyboard(letterKeyboard);
				letterKeyboard.setShifted(false);
			}
		}
	}

	/**
	 * 隐藏掉panel
	 */
	private void hidePanelForSystemKeyboard() {
		if (popup.isShowing()) {
			popup.dismiss();
			setInputType(InputType.TYPE_CLASS_TEXT);
			inputMethodManager.showSoftInput(this, 0);
		}
	}

	public void init() {
		setupKeyboards();
	}

	/**
	 * Replaces whatever the input area held before.
	 */
	void setPanelView(View param) {
		inputFrame.removeAllViews();
		inputFrame.addView(param, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Requires validChars to be loaded by setupKeyboards; the code is cast to a char and looked up
	 * in that string.
	 */
	public boolean isValidChar(int charCode) {
		return getValidChars().contains(String.valueOf((char) charCode));
	}

	public void showPanel() {
		if (!popup.isShowing()) {
			// TYPE_NULL while the panel is up; hidePanelForSystemKeyboard sets a text type again.
			setInputType(InputType.TYPE_NULL);
			inputFrame.setVisibility(View.VISIBLE);
			popup.show();
		}
	}

	/**
	 * Dismisses the popup whether or not it is showing.
	 */
	public void hidePanel() {
		keyboardView.closing();
		popup.dismiss();
	}

	public InputConnection getCurrentInputConnection() {
		if (inputConnection == null) {
			inputConnection = new BaseInputConnection(this, false);
		}
		return inputConnection;
	}

	public EditorInfo getCurrentInputEditorInfo() {
		return editorInfo;
	}

	@Override
	public void onClick(View v) {
		if (!popup.isShowing()) {
			showPanel();
		}
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*****************************************************************
	 *******************implements KeyboardListener*******************
	 *****************************************************************/

	@Override
    public void onKey(int primaryCode, int[] keyCodes) {
		if (isValidChar(primaryCode)) {
			sendPrimaryCode(primaryCode);
			updateShiftState(getCurrentInputEditorInfo());
		} else if (primaryCode == 10000) { // 切换到系统键盘
			hidePanelForSystemKeyboard();
		}else if(primaryCode== -5){
			deleteChar();
		} else if(primaryCode == -1) {
			toggleKeyboard();
		} else if (primaryCode == -3) { // 隐藏键盘
			hidePanel();
		} else if (primaryCode != -100) { // 键值-100不处理
			// Mode change goes from letter or symbol to numeric, and from numeric back to an
			// unshifted letter keyboard.
			if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
				Keyboard current = keyboardView.getKeyboard();
				// Switch between the symbol(letters, symbols) and numeric(numbers,
				// symbols) keyboard
				if (current == letterKeyboard || current == symbolKeyboard) {
					current = numericKeyboard;
				} else {
					current = letterKeyboard;
				}
				keyboardView.setKeyboard(current);
				if (current == letterKeyboard) {
					current.setShifted(false);
				}
			} else {
				commitCharacter(primaryCode, keyCodes);
			}
		}
	}

	@Override
	public void onPress(int primaryCode) {
    }

	@Override
	public void onRelease(int primaryCode) {
    }

	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		// Batching makes the flush of pending text and the new commit reach the field as one edit.
		ic.beginBatchEdit();
		if (composingText.length() > 0) {
			flushComposing(ic);
		}
		ic.commitText(text, 0);
		ic.endBatchEdit();
		updateShiftState(getCurrentInputEditorInfo());
	}

	@Override
	public void swipeLeft() {
		deleteChar();
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
		hidePanel();
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popup.isShowing()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Stores the activity and builds the keyboards and popup at once.
	 */
	public void setActivity(Activity a) {
		this.activity = a;
		setupKeyboards();
	}

}
