/*
 * Caps the text of one EditText at 45 UTF-8 bytes by truncating it whenever an edit pushes it
 * over, and exposes the truncation routine as a static helper.
 */
package com.selnevik.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**简单的检测器，限制输入文本的字节数*/
public class ByteLimitWatcher implements TextWatcher {
	
	private int mMaxBytes;// 最大字节数
	private EditText mEditText;

	public ByteLimitWatcher(EditText editText) {
		mEditText = editText ;
		mMaxBytes = 45;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = mEditText.getText();
		int len = 0;
		try {
			// If UTF-8 encoding were unavailable, len stays 0 and no truncation happens.
			len = editable.toString().getBytes("utf-8").length;// 当前长度
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (len > mMaxBytes) {//大于最大字节
			int selEndIndex = Selection.getSelectionEnd(editable);//选中位置
			String str = editable.toString();
			// 新字符串,截取相应的字符，保证未超过最大字节
			String newStr = getWholeText(str, mMaxBytes);
			// setText fires onTextChanged again, but the new text fits, so that second pass
			// changes nothing.
			mEditText.setText(newStr);
			editable = mEditText.getText();
			int newLen = editable.length();
			// The cursor stays where it was unless it now lies past the shortened text, in which
			// case it moves to the end.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}
	
	/**截取字符串，使其utf-8字节数不超过maxBytes，超出部分丢弃*/
	public static String getWholeText(String text, int maxBytes) {
		try {
			if (text != null) {
				byte[] subb = text.getBytes("utf-8");
				if (subb.length > maxBytes) {
					char[] charArray = text.toCharArray();
					int len = charArray.length;
					int next = 0;
					int totalLength = 0;
					for (int i = 0; i < len; i++) {
						char ch = charArray[i];
						if(ch >= 0x00 && ch <= 0x7f){
							totalLength++;
						}else if(ch >= 0x80 && ch <= 0x7ff){
							totalLength += 2;
						}else{
							totalLength += 3;
						}
						
						if(totalLength <= maxBytes){
							next = i + 1;
							continue;
						}
						break;
					}
					return String.valueOf(charArray, 0, next);
				}
			}
		} catch (UnsupportedEncodingException e) {
		} 
		return text;
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

}
