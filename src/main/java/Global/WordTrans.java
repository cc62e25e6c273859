/*
 * Makes each word of a TextView clickable and shows a translation dialog for the clicked word.
 * setTextView splits the text at a separator and attaches a ClickableSpan to each piece. A click
 * reads the selected text and calls search, which strips punctuation with dealWithWord and looks
 * the word up in the application dictionary. Failing an exact match, search retries with common
 * English endings removed, and a match opens WordTransDialog on the stored activity.
 */
package Global;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melvaren.le.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class WordTrans {
	Activity activity = null;
	MyApplication global=null; 
	
	public WordTrans(Context context,Activity activity) {
		super();
		this.activity = activity;
		// The context must be the MyApplication instance, since the dictionary and the new-word
		// list are reached through it.
		global = (MyApplication)context;
	}
	
	public void setTextView(TextView tv,char split)
	{
	    final CharSequence text = tv.getText();
	    // Text that is not Spannable gets no spans.
	    if (text instanceof Spannable) {	//Spannable 多样式字符串
	        Spannable spans = (Spannable) tv.getText();
	        // The appended space gives the last word a closing index when the separator is a
	        // space; e.g. "go home" becomes "go home " with indices 2 and 7, so the spans cover
	        // 0-2 and 3-7.
	        Integer[] indices = getIndices(tv.getText().toString().trim() + " ",
	                split);
	        int start = 0;
	        int end = 0;
	        
	        for (int i = 0; i < indices.length; i++) {
	            if(i<indices.length)
	            	end = indices[i];
	            else
	            	end = spans.length();
	            
	            
	            ClickableSpan clickSpan = getClickableSpan();
	
	            spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//SPAN_EXCLUSIVE_EXCLUSIVE
	            // The next piece starts one past the separator.
	            start = end + 1;
	        }
	        tv.setHighlightColor(0); //将所有的连接的点击背景设置为透明或其它颜色，防止黄色
	    }
	}
	
	/**
	 * Collects every position of c in s in ascending order, giving an empty array when c does not
	 * occur.
	 */
	public static Integer[] getIndices(String s, char c) {
	    int pos = s.indexOf(c, 0);
	    List<Integer> indices = new ArrayList<Integer>();
	    while (pos != -1) {
	        indices.add(pos);
	        pos = s.indexOf(c, pos + 1);
	    }
	    return (Integer[]) indices.toArray(new Integer[0]);
	}
/*取得可点击的字符*/
	public ClickableSpan getClickableSpan(){
	    ClickableSpan clickspan = new ClickableSpan() { 
	        @Override 
	        public void onClick(View widget) { 
	            TextView tv = (TextView) widget; 
	            // The clicked word is taken from the TextView's current selection range.
	            String word = tv.getText().subSequence(tv.getSelectionStart(),tv.getSelectionEnd()).toString(); 
	            search(word);
	        } 
	        @Override 
	        public void updateDrawState(TextPaint ds) { 
	            ds.setUnderlineText(false); 
	        } 
	    };
	    
	    return clickspan;
	}
	
	public WordInfo search(String word){
		WordInfo searchWord = null;
		word = dealWithWord(word);
		boolean find = false;
		// The first lookup uses the cleaned word as it is; a result counts only when its headword
		// equals the word, ignoring case.
		searchWord = global.dict.searchEnglishWord(word); 
		if(searchWord != null && !searchWord.isEmpty() && 	searchWord.Word.equalsIgnoreCase(word)){
			find=true;
		}
		int len = word.length();
		// A trailing in' is rewritten to ing before the suffix checks. Both endings are three
		// characters, so len stays valid; e.g. goin' becomes going, and the ing step then tries
		// go.
		if(!find &&len >4 &&	word.substring(len-3,len).equalsIgnoreCase("in'"))
					word = word.substring(0,len-3) +"ing";
		
		// Each suffix step runs only while nothing has matched, in the order s, d, ed, st, es,
		// est, ing, ies, 's, so the first stem that matches wins; e.g. books stops at the s step
		// with book.
		if(!find && len >1 && word.substring(len-1,len).equalsIgnoreCase("s")){
					String stem = word.substring(0,len-1);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find && len >1 && word.substring(len-1,len).equalsIgnoreCase("d")){
					String stem = word.substring(0,len-1);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >1 && word.substring(len-2,len).equalsIgnoreCase("ed")){
					String stem = word.substring(0,len-2);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >1 && word.substring(len-2,len).equalsIgnoreCase("st")){
					String stem = word.substring(0,len-2);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >1 && word.substring(len-2,len).equalsIgnoreCase("es")){
					String stem = word.substring(0,len-2);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		// len >2 lets a 3-char word end with "est", which turns stem into "" before the lookup.
		if(!find &&len >2 && word.substring(len-3,len).equalsIgnoreCase("est")){
					String stem = word.substring(0,len-3);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >2 && word.substring(len-3,len).equalsIgnoreCase("ing")){
		
					String stem = word.substring(0,len-3);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >2 && word.substring(len-3,len).equalsIgnoreCase("ies")){
					String stem = word.substring(0,len-3);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		if(!find &&len >1 && word.substring(len-2,len).equalsIgnoreCase("'s")){
					String stem = word.substring(0,len-2);
					searchWord = global.dict.searchEnglishWord(stem); 
					if(searchWord != null && !searchWord.isEmpty()&& searchWord.Word.equalsIgnoreCase(stem))
						find = true;
		}
		
		// The dialog appears only on a match. The returned value is the last lookup's result,
		// which can be non-null even without a match.
		if(find) {
			WordTransDialog.Builder builder = new WordTransDialog.Builder(activity);
			builder.setWord(searchWord);
			builder.create().show();
			
		}
		return searchWord;
	}
	
	/**
	 * Strips one trailing punctuation mark, ASCII or full-width, and one leading '('; e.g.
	 * "(word)" loses the ')' and then the '(' to give word. The trimmed input must have at least
	 * one character.
	 */
	public String dealWithWord(String word){
		String s =word.trim();
		char last,first;
		int len = s.length();
		last = s.charAt(len-1);
		first = s.charAt(0);
		if(last==','||last=='，'||last=='.'||last=='。'||last==';'||last=='；'||last=='?'||last=='？'||last=='!'||last=='！'||last==':'||last=='：'||last==')'){
			s = s.substring(0, len-1);
		}
		if(first=='('){
			s =s.substring(1);
		}

		return s;
	}
}
