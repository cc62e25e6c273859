/*
 * Shows the new-word list from a Cursor that global.newword.loadAllWord returns for the sort type
 * stored in global.config. LoadWord builds a fresh NewWordAdapter, which runs that query, then
 * setTitle updates the count in the title and the empty-state views. A PopMenu in the title bar
 * switches the sort (saving it and reloading), opens an import dialog, or confirms clearing every
 * word. Tapping a row speaks its word, and a row's remove area deletes the word and re-queries the
 * cursor. Every view that LoadWord and setTitle touch has to be looked up in onCreate before
 * LoadWord first runs.
 */
package com.melvaren.le.word;

import Extend.Ex.ActivityEx;
import Extend.Ex.AlertDialogEx;
import Extend.PopMenu;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.ModifyStatus;

public class NewWordActivity extends ActivityEx
{
    /**
     * Set in onCreate by casting the application context; the adapter keeps its own reference in
     * the same way.
     */
    MyApplication     global         = null;
    ListView          lvList         = null;
    TextView          title          = null;
    LinearLayout layoutDesc = null;
    LinearLayout layoutFooter = null;
    Button learn = null;
    Button exit = null;
    NewWordAdapter    adapter        = null;

    AlertDialogEx.Builder deleteAllDialog = null;
    ImportNewWordDialog.Builder importNewWordDialog = null;
    PopMenu           popMenu        = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_word);
        ModifyStatus.modifyStatusBar(this);

        global = (MyApplication) getApplicationContext();

        Init();
        title = (TextView) findViewById(R.id.title_bar_text);
        layoutDesc = (LinearLayout) findViewById(R.id.common_desc_layout);
        layoutFooter = (LinearLayout) findViewById(R.id.footer_bar_layout);
        learn = (Button) findViewById(R.id.btn_learn);
        exit = (Button) findViewById(R.id.btn_exit);
        lvList = (ListView) findViewById(R.id.newword_list);
        lvList.setOnItemClickListener(speechListener);
        // Must come after lvList, title, layoutDesc and layoutFooter are found, because it sets
        // the list adapter and setTitle changes those views.
        LoadWord();

        popMenu = new PopMenu(this);
        // sort type 0 = by word, 1 = by date; the active one is marked with 1
        if (global.config.getNewWordSortType() == 0) {
            popMenu.addItem(getString(R.string.menu_sort_byword), 1);
            popMenu.addItem(getString(R.string.menu_sort_bydate), 0);
        } else {
            popMenu.addItem(getString(R.string.menu_sort_byword), 0);
            popMenu.addItem(getString(R.string.menu_sort_bydate), 1);
        }
        // Position 2 opens the import dialog and position 3 clears the list, as the listener expects.
        popMenu.addItem(getString(R.string.menu_import_newword), 0);
        popMenu.addItem(getString(R.string.menu_clear_newword), 0);
        // The listener switches on the position of each item, so it depends on the order of the
        // addItem calls above.
        popMenu.setOnItemClickListener(popmenuItemClickListener);

        ImageButton btnMore = (ImageButton) findViewById(R.id.title_bar_btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(v);
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ImageButton back = (ImageButton) findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The builders are created here and reused on every menu click; each click sets their
        // buttons again before calling create().
        deleteAllDialog = new AlertDialogEx.Builder(NewWordActivity.this);
        importNewWordDialog = new ImportNewWordDialog.Builder(NewWordActivity.this);
    }

    AdapterView.OnItemClickListener speechListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            TextView tvWord = (TextView) view.findViewById(R.id.word);
            speech.speak(tvWord.getText().toString());
        }
    };

    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Saves the sort type, moves the marker (second argument 1) to the chosen item and
            // reloads, so a new cursor is queried in that order. Choosing by date, for example,
            // stores 1, sets item 0 to 0 and item 1 to 1.
            if (position == 0) {
                global.config.setNewWordSortType(0);
                popMenu.modifyItem(0, 1);
                popMenu.modifyItem(1, 0);
                NewWordActivity.this.LoadWord();

            } else if (position == 1) {
                global.config.setNewWordSortType(1);
                popMenu.modifyItem(0, 0);
                popMenu.modifyItem(1, 1);
                NewWordActivity.this.LoadWord();
            } else if (position == 2) {
                importNewWordDialog.setPositiveButton(R.string.btn_import_text,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        });
                // Closing the import dialog reloads from the store, so the list reflects whatever
                // the store holds once the dialog is gone.
                importNewWordDialog.setNegativeButton(R.string.btn_exit_text,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                LoadWord();
                            }
                        });
                importNewWordDialog.create().show();
            } else if (position == 3) {
                // Clearing happens only after the user confirms; after global.newword.clear(),
                // LoadWord queries an empty cursor, and setTitle shows the description and hides
                // the footer.
                deleteAllDialog.setMessage(global.getString(R.string.newword_clearall));
                deleteAllDialog.setTitle(global.getString(R.string.alert_dialog_title2));
                deleteAllDialog.setPositiveButton(global.getString(R.string.btn_ok_text),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                global.newword.clear();
                                LoadWord();
                            }
                        });
                deleteAllDialog.setNegativeButton(global.getString(R.string.btn_exit_text),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                deleteAllDialog.create().show();
            }
            // Runs for every position, including those that open a dialog, so the menu never stays
            // open behind one.
            popMenu.dismiss();
        }
    };

    /**
     * The from and to arrays pair keys with view ids by index, but getView uses only the view ids,
     * by position: [0] learn type, [1] word, [2] explain, [3] remove. Their order must match those
     * indices, and the column names are read inside getView.
     */
    private void LoadWord() {
        adapter = new NewWordAdapter(getApplicationContext(), R.layout.newword_list_item,
                new String[] {
                        "_id", "E", "T", "remove"
                }, new int[] {
                        R.id.learnType, R.id.word, R.id.explain, R.id.remove
                });
        lvList.setAdapter(adapter);
        setTitle();

    }

    /**
     * With rows, the title_count format gets the screen name and the row count, for example the
     * name plus 12 after twelve words load; with none, the plain title is shown instead.
     */
    public void setTitle() {
        if (adapter.getCount() > 0) {
            layoutDesc.setVisibility(View.GONE);
            String temp = getString(R.string.title_count);
            title.setText(String.format(temp, getString(R.string.newword_title),
                    adapter.getCount()));
        } else {
        	layoutDesc.setVisibility(View.VISIBLE);
            layoutFooter.setVisibility(View.GONE);
            title.setText(getString(R.string.newword_title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items; the screen's actions come from the PopMenu opened by
        // the title bar button.
        return true;
    }

    public class NewWordAdapter extends BaseAdapter {

        MyApplication              global        = null;
        Cursor                     cursor        = null;
        private Context              context;
        private String[]             keyString;
        private int[]                valueViewID;
        private LayoutInflater       layoutInflater;
        private buttonViewHolder     holder;
        private int                  itemResource;

        /**
         * Casts the given context to MyApplication, so callers must pass the application context,
         * as LoadWord does. The cursor is queried here, once per adapter, with the sort type
         * current at construction.
         */
        public NewWordAdapter(Context c, int resource, String[] from, int[] to) {
            global = (MyApplication) c;
            context = c;
            cursor = global.newword.loadAllWord(global.config.getNewWordSortType());
            itemResource = resource;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            keyString = new String[from.length];
            valueViewID = new int[to.length];
            System.arraycopy(from, 0, keyString, 0, from.length);
            System.arraycopy(to, 0, valueViewID, 0, to.length);
        }

        /**
         * how many items are in the data set represented by this Adapter.
         * 
         * @return int Count of items.
         */
        @Override
        public int getCount() {
            // Counts the rows of the cursor as last queried, which is either when the adapter was
            // built or after the latest removeItem.
            return cursor.getCount();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         * 
         * @param position Position of the item whose data we want within the
         *            adapter's data set.
         * @return Object
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Get the row id associated with the specified position in the list.
         * 
         * @param position The position of the item within the adapter's data
         *            set whose row id we want.
         * @return long
         */
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the cursor columns are read by name rather
            // than by id.
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the
         * data set.
         * 
         * @param position The position of the item within the adapter's data
         *            set of the item whose view we want.
         * @param convertView The old view to reuse, if possible.
         * @param parent The parent that this view will eventually be attached
         *            to
         * @return View
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Standard view-holder reuse: the holder is stored in the tag of a newly inflated row
            // and read back for a recycled one. The holder field always ends up pointing at the
            // holder of the row bound last.
            if (null == convertView) {
                convertView = layoutInflater.inflate(itemResource, null);
                holder = new buttonViewHolder();
                holder.tvLearnType = (TextView) convertView
                        .findViewById(valueViewID[0]);
                holder.tvWord = (TextView) convertView
                        .findViewById(valueViewID[1]);
                holder.tvExplain = (TextView) convertView
                        .findViewById(valueViewID[2]);
                holder.layoutBtn = (RelativeLayout) convertView
                        .findViewById(valueViewID[3]);
                convertView.setTag(holder);
            } else {
                holder = (buttonViewHolder) convertView.getTag();
            }
            // Column T equal to 1 shows a "*" marker; any other value clears the text, which a
            // recycled row needs so that it does not keep the marker of an earlier row.
            cursor.moveToPosition(position);
            if (cursor.getInt(cursor.getColumnIndex("T")) == 1) {
                holder.tvLearnType.setText("*");
            } else {
                holder.tvLearnType.setText(null);
            }
            // The _id column holds the word text itself, which removeItem also uses as the key for
            // deleting.
            holder.tvWord.setText(cursor.getString(cursor
                    .getColumnIndex("_id")));
            holder.tvExplain.setText(cursor.getString(cursor
                    .getColumnIndex("E")));
            holder.layoutBtn.setOnClickListener(new lvButtonListener(position));
            return convertView;
        }

        /**
         * Deletes by the word at the given position, then replaces the cursor with a new query,
         * redraws and updates the title count. With 5 words, removing position 2 deletes that
         * word, the new cursor has 4 rows, and the title shows 4.
         */
        public void removeItem(int position) {
            cursor.moveToPosition(position);
            String word = cursor.getString(cursor.getColumnIndex("_id"));
            global.newword.removeWord(word);
            cursor = global.newword.loadAllWord(global.config.getNewWordSortType());
            notifyDataSetChanged();
            setTitle();
        }

        class lvButtonListener implements View.OnClickListener {
            private int position;

            lvButtonListener(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                int vid = v.getId();
                // Every row's remove area is inflated from the same layout and shares one id, so
                // comparing with the id from the last bound holder matches the remove button of
                // any row.
                if (vid == holder.layoutBtn.getId()) {
                    removeItem(position);
                }
            }
        }

        /**
         * Caches the four findViewById results for each inflated row, so binding a recycled row
         * needs no new lookups.
         */
        private class buttonViewHolder {
            TextView tvLearnType;
            TextView tvWord;
            TextView tvExplain;
            RelativeLayout layoutBtn;
        }
    }
}
