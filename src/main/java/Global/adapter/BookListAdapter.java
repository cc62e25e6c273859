/*
 * Binds a list of Book items to list rows, showing each book's image, name, description and
 * difficulty. Tapping a row looks up a locally stored record for that user and book; if that
 * record exists with type 1 it opens LessonExActivity with the stored record, otherwise
 * BookDetailsActivity with the row's book. initData swaps in a new list and refreshes the view.
 */
package Global.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Book> list;
	private Activity activity;
	private DOMXmlTool domXmlTool;
	private MyApplication global;

	 public BookListAdapter(Activity activity,List<Book> BookList, MyApplication global,
	 DOMXmlTool domXmlTool) {
	 this.list = BookList;
	 inflater = LayoutInflater.from(activity);
	 this.activity = activity;
	 this.global = global;
	 this.domXmlTool = domXmlTool;
	 }
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so no other method is asked for a position.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever initData changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a missing row is inflated; a recycled row is reused, but its child views are looked
		// up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_book, null);
		}
		ImageView item_book_image = (ImageView) convertView
				.findViewById(R.id.item_book_img);
		TextView item_book_name = (TextView) convertView
				.findViewById(R.id.item_book_bookName);
		TextView item_book_description = (TextView) convertView
				.findViewById(R.id.item_book_description);
		TextView item_book_difficulty = (TextView) convertView
				.findViewById(R.id.item_book_difficulty);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.item_book_ll);
		// A new listener replaces the one left on a recycled row, so the captured position always
		// matches the row now shown.
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Book book = (Book)list.get(position);
				BookDao bookDao = new BookDao(activity);
				// The local record key is the UserID attribute followed by type ID and book ID,
				// all concatenated with no separator.
				Book temp = bookDao.queryForId( domXmlTool.getAttrData("UserID") + book.getBookTypeID()
						+ book.getBookID());
				Intent intent = null;
				Bundle bundle = new Bundle();
				// Only a stored record of type 1 leads to the lesson screen; a missing record or
				// any other type falls back to the details screen with the list's own book.
				if(temp != null && temp.getType() == 1){
			    	intent = new Intent(activity, LessonExActivity.class);
			    	intent.putExtra("type", 0);
					bundle.putSerializable("BookType", temp);
			    }else{
			    	intent = new Intent(activity, BookDetailsActivity.class);
					bundle.putSerializable("BookType", book);
					intent.putExtra("jumpType", "0");
			    }
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				
			}
		});
		
		// The image loader singleton loads the image from the book's image value, using the
		// application's shared book image options.
		ImageLoader.getInstance().displayImage(list.get(position).getBookImage(), item_book_image,
 MyApplication.initDisplayBookImageOption());
		item_book_name.setText(list.get(position).getBookName());
		item_book_description.setText(list.get(position).getDescription());
		item_book_difficulty.setText(list.get(position).getDifficulty());

		return convertView;
	}
	
	/**
	 * The new list is held by reference, not copied, and passing null empties the view through
	 * getCount.
	 */
	public void initData(List<Book> BookList){
		list = BookList;
		notifyDataSetChanged() ;
	}

}
