/*
 * Lists the words marked as known, loaded once through WordRecord.loadKnewWord when the adapter is
 * built. Tapping a row speaks its word, and each row's remove area deletes that word from the
 * record and from the in-memory list. setTitle shows the description layout only while the list is
 * empty; onCreate calls it after the adapter is set, and every removal calls it again.
 */
package com.melvaren.le.word;

import Extend.Ex.ActivityEx;

import Global.WordInfo;
import Global.WordRecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;

public class KnewWordExActivity extends ActivityEx {
	private ListView knewWord;
	private KnewWordAdapter adapter;
	private LinearLayout layoutDesc;
	 /**
	  * Reads the word from the tapped row's TextView instead of asking the adapter, whose getItem
	  * returns null.
	  */
	 AdapterView.OnItemClickListener wordlistener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	            TextView tvWord = (TextView) view.findViewById(R.id.word);
	            speech.speak(tvWord.getText().toString());
	        }

	    };
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knew_word_ex);
        ModifyStatus.modifyStatusBar(this);
        Init();
        ((TextView)findViewById(R.id.title_bar_text)).setText(R.string.knewword_title);
        layoutDesc = (LinearLayout) findViewById(R.id.common_desc_layout);
        knewWord =  (ListView) findViewById(R.id.knew_word_list);
        knewWord.setOnItemClickListener(wordlistener);
        adapter = new KnewWordAdapter();
        knewWord.setAdapter(adapter);
        // Must follow setAdapter, because setTitle reads adapter.getCount().
        setTitle();
	}
	public void setTitle() {
        if (adapter.getCount() > 0) {
            layoutDesc.setVisibility(View.GONE);
        } else {
            layoutDesc.setVisibility(View.VISIBLE);
        }
    }
	/**
	 * Backed by an ArrayList filled once when the adapter is built; removals change that list
	 * directly instead of reloading it.
	 */
	class KnewWordAdapter extends BaseAdapter
	{
		 LayoutInflater inflater;
		 public KnewWordAdapter() {
			 inflater = LayoutInflater.from(getApplicationContext());
		}
		 private WordRecord wordRecord = new WordRecord();
		 private RelativeLayout remove;
		 private TextView      explain;
		 private TextView      word;
		private WordInfo wordInfo;
		 /**
		  * Field initializers run in textual order, so wordRecord (declared above) is already
		  * assigned here; moving this line above it would call loadKnewWord on null.
		  */
		 ArrayList<WordInfo> wordlist = wordRecord.loadKnewWord(global);
		@Override
		public int getCount() {
			return wordlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
                convertView = inflater.inflate(R.layout.knewword_list_item,null);
            }
			// The wordInfo, word, explain and remove fields are overwritten on every call, so they
			// only ever hold the row bound last.
			wordInfo = wordlist.get(position);
			word =  (TextView) convertView.findViewById(R.id.word);
			explain = (TextView) convertView.findViewById(R.id.explain);
			remove = (RelativeLayout) convertView.findViewById(R.id.remove);
			word.setText(wordInfo.Word);
			explain.setText(wordInfo.Explain);
			// A fresh listener per bind captures the current position, so a recycled row view
			// never keeps the position of the row it showed before.
			remove.setOnClickListener(new removeOnclick(position));
			return convertView;
		}
		//声明listView 按钮的点击事件 
		class removeOnclick implements View.OnClickListener
		{
            int position;

			public removeOnclick(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// The word text is the key for deleting from the stored record; the list entry is
				// then removed by position. For example, removing position 1 from 3 words leaves
				// 2, and the redraw rebinds them as positions 0 and 1.
				final WordInfo Word = wordlist.get(position);
				wordRecord.removeWordRecord(Word.Word);
				wordlist.remove(position);
				notifyDataSetChanged();
				// Shows the empty-state description once the last word has been removed.
				setTitle();
				
			}
			
		}
	}
	

}
