/*
 * Lists every word of a lesson with its explanation and lets the learner toggle each word between
 * known and to-relearn. It also speaks a word when its row is tapped. The list is loaded the same
 * way WordActivity loads its counting list. Toggling a word to known writes the same record and
 * removes it from the same global maps as WordActivity's I-knew button, so that screen sees the
 * change when it resumes.
 */
package com.melvaren.le.word;

import Extend.Ex.ActivityEx;

import Global.Resolve;
import Global.WordInfo;
import Global.WordRecord;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

public class WordListActivity extends ActivityEx
{
    private ArrayList<WordInfo> wordList;
    private String wordFilePath;
    private String lessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);
        ModifyStatus.modifyStatusBar(this);
        Init();
        wordFilePath = this.getIntent().getStringExtra("wordFilePath");
        lessonId = this.getIntent().getStringExtra("lessonId");
        TextView title_text = (TextView) findViewById(R.id.title_bar_text);
        title_text.setText(R.string.title_text_classWord);
        ListView list = (ListView) findViewById(R.id.word_list);
        // Uses the same arguments as WordActivity.wordList, so both screens list the same words.
        // If loading returns null, no adapter is set and the list stays empty.
        wordList = Resolve.ResolveWord(wordFilePath, lessonId, 1, global);
        if (wordList != null)
        {
            list.setOnItemClickListener(wordlistener);
            list.setAdapter(new wordListAdapter(wordList));
        }
    }

    /**
     * Each getView rebinds the adapter's row fields. The row's label and click handler are derived
     * from WordRecord and the item position.
     */
    class wordListAdapter extends BaseAdapter
    {
        List<WordInfo> listWord;
        LayoutInflater inflater;

        private TextView word;
        private TextView explain;
        private TextView text;
        private WordRecord wordrecord;
        private RelativeLayout state;

        public wordListAdapter(List<WordInfo> listWord)

        {
            this.listWord = listWord;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount()
        {
            return listWord.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Items are never fetched through the adapter. The row click reads the word from the
            // row's TextView instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        @SuppressLint("HandlerLeak")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused, so every field is reset below for the new position.
            if (convertView == null)
            {
                // 实例化一个布局控件对象
                convertView = inflater.inflate(R.layout.item_wordlist, null);
            }
            // A new WordRecord is created on each bind. The click handler uses whichever instance
            // was stored last.
            wordrecord = new WordRecord();
            WordInfo Word = listWord.get(position);
            word = (TextView) convertView.findViewById(R.id.wordlist_word);
            explain = (TextView) convertView.findViewById(R.id.wordlist_explain);
            state = (RelativeLayout) convertView.findViewById(R.id.wordlist_state);
            text = (TextView) convertView.findViewById(R.id.wordlist_text);
            word.setText(Word.Word);
            explain.setText(Word.Explain);
            // Words not yet known show the iknew label, and known words show relearn.
            if (!wordrecord.isKnewWord(Word.Word))
            {
                text.setText(R.string.iknew);
            }
            else
            {
                text.setText(R.string.relearn);
            }
            // The handler captures the position rather than the word, and looks up listWord when
            // tapped.
            state.setOnClickListener(new stateOnclick(position));
            return convertView;
        }

        class stateOnclick implements View.OnClickListener
        {
            int position;

            public stateOnclick(int position)
            {
                this.position = position;
            }

            @Override
            public void onClick(View v)
            {
                WordInfo Word = listWord.get(position);
                // Toggles the word. An unknown word is recorded with 60 and removed from both
                // global learning maps, while a known word has its record removed.
                if (!wordrecord.isKnewWord(Word.Word))
                {
                    text.setText(R.string.iknew);
                    wordrecord.removeWord(Word.Word);
                    wordrecord.addWordRecord(Word.Word, 60);
                    global.mapCurrectLearnWord.remove(Word.Word);
                    global.mapCurrectWordRecord.remove(Word.Word);
                }
                else
                {
                    text.setText(R.string.relearn);
                    wordrecord.removeWordRecord(Word.Word);
                }
                // Redraws the rows so getView re-reads each record and sets the matching label.
                notifyDataSetChanged();
            }
        }

    }

    AdapterView.OnItemClickListener wordlistener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Speaks the word text shown in the tapped row.
            TextView tvWord = (TextView) view.findViewById(R.id.wordlist_word);
            speech.speak(tvWord.getText().toString());
        }
    };
}
