/*
 * Keyboard view whose setters store the context, the target keyboard view and the edit text in
 * static fields, so all instances share one configuration. setContext and setKeyboardView must run
 * before setKeyboardType or hideKeyboard, which read those statics.
 */
package com.talvirex.lx.mobile.page;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class MyKeyboardView extends KeyboardView{
	static Context context;
	static KeyboardView keyboardView;
	static EditText editText;
	private static OnKeyboardActionListener listener;
	static int keyboardMode=0;
	
	static int shiftState=0;

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setContext(Context c){
		context=c;
	}
	public void setKeyboardView(KeyboardView keyboardViews){
		keyboardView=keyboardViews;
	}
	/**
	 * Type 1 loads the pinyin layout and 2 the code layout; any other value, including 0, loads
	 * the price layout.
	 */
	public void setKeyboardType(int type){
		if(type==1){
			keyboardView.setKeyboard(new Keyboard(context, R.layout.a_eno_keyboard_pinyin));
		}else if(type==2){
			keyboardView.setKeyboard(new Keyboard(context, R.layout.a_eno_keyboard_code));
		}else{
			keyboardView.setKeyboard(new Keyboard(context, R.layout.a_eno_keyboard_price));
		}
	}
	public void setEditText(EditText editTexts){
		editText=editTexts;
	}
	/**
	 * Each call creates a new CustomKeyboardListener and replaces the stored static one.
	 */
	public OnKeyboardActionListener getListener(){
		listener=new CustomKeyboardListener(this);
		return listener;
	}
	/**
	 * The view is hidden only if visible; it is never shown again here.
	 */
	public void hideKeyboard(){
		if(keyboardView.getVisibility()==View.VISIBLE){
			keyboardView.setVisibility(View.GONE);
		}
	}
}
