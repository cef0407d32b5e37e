package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;

/**
 * 按照字符长度限制输入框的输入，中文算两个字节长度，英文算一个字节长度
 * 
 */
public class CharLengthInputFilter implements InputFilter {

	private OnInputBlockedListener listener;
	
	/**
	 * 最大长度（字符多少为中文的算法为2个字节长度）
	 */
	private int maxLength;

	/**
	 * 构造用以过滤输入的类
	 */
	public CharLengthInputFilter(int pMaxLength) {
		this.maxLength = pMaxLength;
	}

	/**
	 * 设置限制输入事件的监听
	 */
	public void setListener(OnInputBlockedListener pListener) {
		this.listener = pListener;
	}
	
	
	/**
	 * Wide chars count 2 and all others count 1. The current text outside the replaced range is measured, and the limit
	 * applies to its width plus the width of the inserted text.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// 原有长度
		int dindex = 0;
		int count = 0;

		// 目标字符串中字符长度，中文算2个字符长度，英文算1个字符长度
		while (dindex < dest.length()) {
			char c = dest.charAt(dindex++);
			if (dindex > dstart && dindex <= dend) {
				continue;
			}
			if (isWideChar(c)) {
				count = count + 2;
			} else {
				count = count + 1;
			}
		}
		// 新增内容长度
		int nindex = 0;
		int nCount = 0;
		while (nindex < source.length()) {
			char c = source.charAt(nindex++);
			if (isWideChar(c)) {
				nCount = nCount + 2;
			} else {
				nCount = nCount + 1;
			}
		}

		// 还能输入的字符串长度
		int cCount = this.maxLength - count;
		// 输入内容已达上限
		if (cCount <= 0) {
			// Notifies only on a pure insertion (dstart equals dend), not when a selection is
			// replaced.
			if (this.listener != null && dstart == dend) {
				this.listener.onInputBlocked();
			}
			// An empty result rejects the whole input.
			return "";
		}
		
		// 没有达到最大长度，不需要处理
		if (cCount >= nCount) {
			// Null keeps the source exactly as typed.
			return null;
		}
		
		return subSequenceByWidth(source, start, cCount);
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	/**
	 * 裁剪出字符串的一部分，长度是按照 ”字节“长度算的，而不是按照“字符”算的. Start index:
	 * inclusive，0-based；
	 */
	private CharSequence subSequenceByWidth(CharSequence pSequence, int pStart, int pMaxWidth) {
		if (pSequence == null || pSequence.length() <= 0) {
			return "";
		}

		int width = 0;
		int i = pStart;
		for (; i < pSequence.length(); i++) {
			if ( isWideChar(pSequence.charAt(i))) {
				// 中文字符算2个长度
				width = width + 2;

			} else {
				width = width + 1;
			}
			
			// Stops at the first char whose running width exceeds the limit; the cut below then
			// drops that char.
			if (width > pMaxWidth) {
				break;
			}
		}

		if (i == pStart) {
			// 没有可截取的字符
			return "";
		}

		// This is true only after a break; a loop that ran to the end leaves i equal to the
		// length.
		if ((i + 1) <= pSequence.length()) {
			// 截取到循环停止处的字符（不含）
			return pSequence.subSequence(pStart, i);
		}

		return pSequence.subSequence(pStart, i);

	}
	
	/**
     * 判断是否为全角或汉字
     */
    private boolean isWideChar(char pWChar) {
        // Each char is checked alone, so a surrogate pair counts as two narrow chars.
        UnicodeBlock ub = UnicodeBlock.of(pWChar);
		
		if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || 
				ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
				ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
				ub == UnicodeBlock.GENERAL_PUNCTUATION ||
				ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
				ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		
		return false;
    }
    
    /**
     * 输入框输入限制
     * 
     */
    public interface OnInputBlockedListener{
    	
    	/**
    	 * 输入框已无法再输入
    	 */
    	public void onInputBlocked();
    }
}
