/*
 * A dictionary lookup screen with a search box, a results list and a word detail panel. Typing
 * runs afterTextChanged, which shows matching entries from global.dict through a cursor adapter,
 * or the saved search history when the box is empty. Tapping a row saves it at the front of the
 * history and calls searchWord. searchWord fills the detail panel, choosing the English or the
 * Chinese lookup by the text. The searchingWord flag lets searchWord write into the search box
 * without reopening the results list. The add and remove buttons toggle the shown word in
 * global.newword.
 */
package com.melvaren.le.dictionary;

import Extend.Ex.ActivityEx;
import Extend.PinYin;

import Global.DictionaryHistory;
import Global.Function;
import Global.WordInfo;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvaren.le.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DictionaryActivity extends ActivityEx implements TextWatcher {

  EditText searchEdit = null;
  ImageButton btnSearchEditClear = null;
  ListView lvSearch = null;
  /**
   * The cursor behind the current results list; it is closed at the start of every
   * afterTextChanged before any new query.
   */
  Cursor cursor = null;
  /**
   * Search history, most recent first. It is loaded from DictionaryHistory, backs the history
   * SimpleAdapter, and is rewritten whole on each save.
   */
  List<Map<String, Object>> listSearchHistroy = null;
  /**
   * True only while searchWord sets the search box text, so afterTextChanged skips switching back
   * to the results list.
   */
  boolean searchingWord = false;

  ScrollView wordpanel = null;
  ImageView btnAddNewWord = null;
  ImageView btnRemoveNewWord = null;
  ImageView btnSpeechWord = null;
  TextView tvWordTitle = null;
  TextView tvWord = null;
  LinearLayout layoutPron = null;
  TextView tvLeftBracket = null;
  TextView tvPronEnglish = null;
  TextView tvPronChinese = null;
  TextView tvRightBracket = null;
  TextView tvExplain = null;
  LinearLayout layoutEtyma = null;
  TextView tvEtyma = null;
  LinearLayout layoutTransform = null;
  TextView tvTransform = null;
  LinearLayout layoutTongYiCi = null;
  TextView tvTongYiCi = null;
  LinearLayout layoutFanYiCi = null;
  TextView tvFanYiCi = null;
  LinearLayout layoutExample = null;
  TableLayout tbExample = null;
  LinearLayout layoutSameLanExplainList = null;
  TableLayout tbSameLanExplain = null;
  /**
   * The last looked-up word, read by the add and remove buttons. It is null until searchWord runs,
   * but those buttons sit in the word panel, which stays hidden until then.
   */
  WordInfo word = null;
  private ImageButton title_bar_btn_back;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dictionary);

    this.Init();
    title_bar_btn_back = (ImageButton) findViewById(R.id.title_bar_btn_back);
    title_bar_btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchEdit = (EditText) findViewById(R.id.dictionary_search_edit);
    btnSearchEditClear = (ImageButton) findViewById(R.id.btn_dictionary_search_edit_clear);
    lvSearch = (ListView) findViewById(R.id.dictionary_search_list);


    // Fills the list with history before the text listener is attached, so the screen opens
    // showing past searches.
    loadSearchHistory();

    wordpanel = (ScrollView) findViewById(R.id.dictionary_word_panel);
    // The detail panel and its title start hidden; only searchWord shows the panel.
    this.wordpanel.setVisibility(View.GONE);

    tvWordTitle = (TextView) findViewById(R.id.word_explain_title);
    this.tvWordTitle.setVisibility(View.GONE);

    tvWord = (TextView) findViewById(R.id.dictionary_word_panel_word);
    btnAddNewWord = (ImageView) findViewById(R.id.btn_add_newword);
    btnRemoveNewWord = (ImageView) findViewById(R.id.btn_remove_newword);

    layoutPron = (LinearLayout) findViewById(R.id.dictionary_word_pron_layout);

    btnSpeechWord = (ImageView) findViewById(R.id.dictionary_speech_word);
    tvLeftBracket = (TextView) findViewById(R.id.dictionary_word_panel_pron_left_bracket);
    tvPronEnglish = (TextView) findViewById(R.id.dictionary_word_panel_pron_english);
    tvPronChinese = (TextView) findViewById(R.id.dictionary_word_panel_pron_chinese);
    tvRightBracket = (TextView) findViewById(R.id.dictionary_word_panel_pron_right_bracket);
    tvExplain = (TextView) findViewById(R.id.word_explain2);

    layoutEtyma = (LinearLayout) findViewById(R.id.word_etyma_layout);
    tvEtyma = (TextView) findViewById(R.id.word_etyma);
    layoutTransform = (LinearLayout) findViewById(R.id.word_transform_layout);
    tvTransform = (TextView) findViewById(R.id.word_transform);
    layoutTongYiCi = (LinearLayout) findViewById(R.id.word_tongyici_layout);
    tvTongYiCi = (TextView) findViewById(R.id.word_tongyici);
    layoutFanYiCi = (LinearLayout) findViewById(R.id.word_fanyici_layout);
    tvFanYiCi = (TextView) findViewById(R.id.word_fanyici);
    layoutExample = (LinearLayout) findViewById(R.id.word_example_layout);
    tbExample = (TableLayout) findViewById(R.id.word_example);
    layoutSameLanExplainList = (LinearLayout) findViewById(R.id.word_samelanexplain_layout);
    tbSameLanExplain = (TableLayout) findViewById(R.id.word_samelanexplain);

    // After 200 ms a Timer thread toggles the soft keyboard and asks for it against the search
    // box's window token.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputManager.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
      }
    }, 200);

    // Registered only after the history adapter is set, so every later edit is handled by
    // afterTextChanged.
    searchEdit.addTextChangedListener(this);
    lvSearch.setOnItemClickListener(searchListener);

    btnSearchEditClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the text fires afterTextChanged with an empty string, which hides this button
        // and reloads the history.
        searchEdit.setText("");
      }
    });

    layoutPron.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Speaks whatever the word view currently shows.
        speech.speak(tvWord.getText().toString());
      }
    });

    btnAddNewWord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Adds the word, then swaps the buttons so only the remove button is visible.
        global.newword.addWord(word.Word, word.Explain, word.LearnType);
        btnAddNewWord.setVisibility(View.GONE);
        btnRemoveNewWord.setVisibility(View.VISIBLE);
      }
    });

    btnRemoveNewWord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Removes the word by its text, then swaps the buttons back.
        global.newword.removeWord(word.Word);
        btnAddNewWord.setVisibility(View.VISIBLE);
        btnRemoveNewWord.setVisibility(View.GONE);
      }
    });
  }

  AdapterView.OnItemClickListener searchListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // History rows and cursor rows both use dictionary_list_item, so the word and explanation
      // are read from the row's own views the same way for either source.
      TextView tvWord = (TextView) view.findViewById(R.id.word);
      TextView tvExplain = (TextView) view.findViewById(R.id.explain);
      saveSearchHistory(tvWord.getText().toString(), tvExplain.getText().toString());
      searchWord(tvWord.getText().toString());

      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  };

  /**
   * 加载历史记录
   */
  private void loadSearchHistory() {
    listSearchHistroy = new DictionaryHistory().readXml();
    // Maps each history entry's "word" and "explain" keys onto the row's word and explain views.
    SimpleAdapter dictAdapter = new SimpleAdapter(this, listSearchHistroy, R.layout.dictionary_list_item, new String[]{"word", "explain"}, new int[]{R.id.word, R.id.explain});
    lvSearch.setAdapter(dictAdapter);
  }

  /**
   * 保存历史记录
   */
  private void saveSearchHistory(String word, String explain) {
    // Walks backwards so removing an entry does not shift indices still to be checked. Every entry
    // with the same word is dropped before the new one goes to the front. For example, history [a,
    // b, c] with b saved becomes [b, a, c].
    for (int n = listSearchHistroy.size() - 1; n >= 0; n--)
      if (listSearchHistroy.get(n).get("word").equals(word))
        listSearchHistroy.remove(n);
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("word", word);
    map.put("explain", explain);
    listSearchHistroy.add(0, map);
    // Persists the whole reordered list.
    new DictionaryHistory().writeXml(listSearchHistroy);
  }

  /**
   * 搜索单词
   *
   * @param sWord
   */
  private void searchWord(String sWord) {
    lvSearch.setVisibility(View.GONE);
    wordpanel.setVisibility(View.VISIBLE);
    // The flag brackets setText because setText fires afterTextChanged synchronously. Without it
    // the results list would reappear and the panel would hide. The old cursor is still closed in
    // that call.
    searchingWord = true;
    searchEdit.setText(sWord);
    // Puts the caret after the inserted word.
    searchEdit.setSelection(sWord.length());
    searchingWord = false;
    btnSearchEditClear.setVisibility(View.VISIBLE);

    // Function.isChinese picks the lookup: English words go through searchEnglishWord and are
    // rendered as HTML, Chinese words through searchChineseWord and shown as plain text.
    boolean isChinese = Function.isChinese(sWord);
    if (!isChinese) {
      //查词典
      word = global.dict.searchEnglishWord(sWord);
      this.global.function.setWordHtml(word, tvWord);
    } else {
      word = global.dict.searchChineseWord(sWord);
      this.tvWord.setText(word.Word);
    }

    if (!isChinese) {
      this.btnSpeechWord.setVisibility(View.VISIBLE);
      this.tvPronEnglish.setVisibility(View.VISIBLE);
      this.tvPronChinese.setVisibility(View.GONE);

      // Brackets are written only with a pronunciation, so an empty one leaves no stray "[ ]".
      if (!word.IsPronEmpty()) {
        this.tvLeftBracket.setText("[");
        this.tvPronEnglish.setText(word.Pronunciation);
        this.tvRightBracket.setText("]");
      } else {
        this.tvLeftBracket.setText("");
        this.tvPronEnglish.setText("");
        this.tvRightBracket.setText("");
      }

      //如果是生词
      boolean isNewWord = this.global.newword.isNewWord(word.Word);
      if (isNewWord) {
        this.btnAddNewWord.setVisibility(View.GONE);
        this.btnRemoveNewWord.setVisibility(View.VISIBLE);
      } else {
        this.btnAddNewWord.setVisibility(View.VISIBLE);
        this.btnRemoveNewWord.setVisibility(View.GONE);
      }

    } else {
      this.btnSpeechWord.setVisibility(View.GONE);
      this.tvPronEnglish.setVisibility(View.GONE);
      this.tvPronChinese.setVisibility(View.VISIBLE);
      // Chinese lookups hide both new-word buttons and the speech button, and show pinyin from
      // PinYin.ConvertPinYin in place of the English pronunciation.
      this.btnAddNewWord.setVisibility(View.GONE);
      this.btnRemoveNewWord.setVisibility(View.GONE);

      String pron = PinYin.ConvertPinYin(word.Word);
      if (pron != null) {
        this.tvLeftBracket.setText("[");
        this.tvPronChinese.setText(pron);
        this.tvRightBracket.setText("]");
      }
    }

    if (word.Explain != null) {
      this.global.function.setDictExplainHtml(word.Explain, this.tvExplain);
    }

    // Each section below is shown only when its field has content and is hidden otherwise. This
    // keeps a previous word's section from staying visible. Etyma uses the word's own emptiness
    // check, the rest test for null or "".
    if (!word.IsEtymaEmpty()) {
      this.layoutEtyma.setVisibility(View.VISIBLE);
      this.global.function.setWordEtymaHtml(word.Etyma, this.tvEtyma);

    } else {
      this.layoutEtyma.setVisibility(View.GONE);
    }

    if (word.Transform != null && !word.Transform.equals("")) {
      this.layoutTransform.setVisibility(View.VISIBLE);
      this.global.function.setWordTransfromHtml(word.Transform, this.tvTransform);
    } else {
      this.layoutTransform.setVisibility(View.GONE);
    }

    if (word.TongYiCi != null && !word.TongYiCi.equals("")) {
      this.layoutTongYiCi.setVisibility(View.VISIBLE);
      this.global.function.setWordTongYiCiHtml(word.TongYiCi, this.tvTongYiCi, this);
    } else {
      this.layoutTongYiCi.setVisibility(View.GONE);
    }

    if (word.FanYiCi != null && !word.FanYiCi.equals("")) {
      this.layoutFanYiCi.setVisibility(View.VISIBLE);
      this.global.function.setWordFanYiCiHtml(word.FanYiCi, this.tvFanYiCi, this);
    } else {
      this.layoutFanYiCi.setVisibility(View.GONE);
    }

    if (word.Example != null && !word.Example.equals("")) {
      this.layoutExample.setVisibility(View.VISIBLE);
      this.global.function.setWordExampleHtml(word.Example, this.tbExample, this);
    } else {
      this.layoutExample.setVisibility(View.GONE);
    }

    if (word.SameLanExplain != null && !word.SameLanExplain.equals("")) {
      this.layoutSameLanExplainList.setVisibility(View.VISIBLE);
      this.global.function.setWordSameLanExplainHtml(word.SameLanExplain, this.tbSameLanExplain, this);
    } else {
      this.layoutSameLanExplainList.setVisibility(View.GONE);
    }

  }

  /**
   * Required by TextWatcher; all the work is done in afterTextChanged.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  public void afterTextChanged(Editable s) {
    if (cursor != null)
      cursor.close();

    // Skipped while searchWord is writing the box. Otherwise any edit switches back from the
    // detail panel to the list.
    if (!searchingWord) {
      lvSearch.setVisibility(View.VISIBLE);
      wordpanel.setVisibility(View.GONE);
      String word = s.toString();

      if (!word.isEmpty()) {
        this.btnSearchEditClear.setVisibility(View.VISIBLE);
        // A non-empty query hits global.dict.search, with the Chinese flag taken from the text
        // itself.
        cursor = global.dict.search(word, Function.isChinese(word));

        // The "_id" column fills the word view and "Explain" fills the explanation, so the query's
        // _id column carries the word text.
        SimpleCursorAdapter dictAdapter = new SimpleCursorAdapter(this,
            R.layout.dictionary_list_item, cursor,
            new String[]{"_id", "Explain"},
            new int[]{R.id.word, R.id.explain});
        lvSearch.setAdapter(dictAdapter);
      } else {
        this.btnSearchEditClear.setVisibility(View.GONE);
        // An empty box rereads the history from storage instead of querying the dictionary.
        loadSearchHistory();
      }
    }
  }

}
