/*
 * Shows a word's translation in a styled dialog. Callers make a Builder, pass a WordInfo to
 * setWord and call create. create inflates the wordtrans layout and fills in the word,
 * pronunciation and explanation. It also speaks the word and wires taps for replaying it and for
 * adding it to or removing it from the new-word list.
 */
package Global;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

public class WordTransDialog extends Dialog {
    
	public WordTransDialog(Context context) {
		super(context);
	}

	public WordTransDialog(Context context, int theme) {

		super(context, theme);

	}
	
	 public static class Builder {
		 	MyApplication global=null ; 
		 	WordSpeech speech = null;
		 	private Context context;
	        private WordInfo Word = null;  
	        private TextView tvNewwordOption = null;        
	        private boolean isNewWord = false;
	        
	        public Builder(Context context) {
	            this.context = context;
	            global=(MyApplication)context.getApplicationContext();
	            speech = new WordSpeech(context);	  
	        }
	  
	        public void setWord(WordInfo word) {  
	            this.Word = word;  
	        }  
	  
	        public WordTransDialog create() {  
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            // The dialog uses the AlertDialog style. setWord must already have supplied a
	            // non-null word, since its fields are read below.
	            final WordTransDialog dialog = new WordTransDialog(context,R.style.AlertDialog);  
	            View layout = inflater.inflate(R.layout.wordtrans, null);  
	            
	            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));  
	             
				// Pronunciation starts as soon as the dialog is built, before it is shown.
				speech.speak(Word);
	            
	            ((TextView) layout.findViewById(R.id.word)).setText(Word.Word);  
				if(!Word.IsPronEmpty()){
		            TextView tvPron=((TextView) layout.findViewById(R.id.pron));  
		            tvPron.setText(Word.Pronunciation); 
				}
	            
				((RelativeLayout) layout.findViewById(R.id.wordpanel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						speech.speak(Word);
					}
				});
				
				((TextView) layout.findViewById(R.id.explain)).setText(Word.Explain);  

				// isNewWord tracks list membership so the toggle below knows whether to add or
				// remove; the remove label is set here only when the word is already listed.
				isNewWord = global.newword.isNewWord(Word.Word);
				
				tvNewwordOption=(TextView) layout.findViewById(R.id.newword_option);
				if(isNewWord){
					tvNewwordOption.setText(context.getString(R.string.wordtrans_remove_newword));
				}
					
				((RelativeLayout) layout.findViewById(R.id.newword_option_layout)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips membership and the label together. Adding stores the word
						// with its explanation and learn type.
						if(!isNewWord){
							tvNewwordOption.setText(context.getString(R.string.wordtrans_remove_newword));
							global.newword.addWord(Word.Word, Word.Explain, Word.LearnType);
							isNewWord = true;
						}else{
							tvNewwordOption.setText(context.getString(R.string.wordtrans_add_newword));
							global.newword.removeWord(Word.Word);
							isNewWord = false;
						}
					}
				});				
				
				
	            dialog.setContentView(layout);  
	            return dialog;  
	        }  	  
	    }	
}
