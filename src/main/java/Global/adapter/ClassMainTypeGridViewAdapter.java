/*
 * Shows class main types as image-and-name cells in a grid, loading each image through the shared
 * ImageLoader. Tapping an image makes that cell the selected one, saves its position in Config and
 * asks the fragment to load that main type's class list into the given list view with the stored
 * page index and size. The selected cell's name uses a highlight colour and the others use black.
 * Selection starts at 0, matching GetClassMainTypeTask, which loads the first type and saves
 * position 0.
 */
package Global.adapter;

import Global.Config;

import Utils.ClassMainTypeUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.findteacher.FindTeacherFragment;
import com.melvaren.le.application.MyApplication;

import java.util.List;

public class ClassMainTypeGridViewAdapter extends BaseAdapter {

	private List<ClassMainTypeUtil> classMainTypeUtils;
	PullToRefreshListView listviewEx;
	MyApplication globalApp;
	Activity activity;
	FindTeacherFragment fragment = new FindTeacherFragment();
	/**
	 * Index of the highlighted cell, changed only through initSelect.
	 */
	private int select = 0;
	int pageIndex, pageSize;
	private ImageLoader imageLoader;

	@Override
	public int getCount() {
		return classMainTypeUtils == null ? 0 : classMainTypeUtils.size();
	}

	public ClassMainTypeGridViewAdapter(Activity activity,
			List<ClassMainTypeUtil> classMainTypeUtils,
			PullToRefreshListView listviewEx, int pageIndex, int pageSize) {
		super();
		this.classMainTypeUtils = classMainTypeUtils;
		this.listviewEx = listviewEx;
		// The application context must be a MyApplication, or this cast throws.
		globalApp = (MyApplication) activity.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		this.activity=activity;
		this.pageIndex=pageIndex;
		this.pageSize=pageSize;

	}

	@Override
	public Object getItem(int position) {
		return classMainTypeUtils.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.classmaintype_item, null);

			holder.classImage = (ImageView) convertView
					.findViewById(R.id.classmaintype_item_image);
			holder.className = (TextView) convertView
					.findViewById(R.id.classmaintype_item_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		imageLoader.displayImage((classMainTypeUtils.get(position).getImageURL()),
				holder.classImage, MyApplication.initDisplayBookImageOption());
		holder.className.setText(classMainTypeUtils.get(position).getGetClassMainType());

		// The listener is set again on every bind because a recycled view would otherwise keep a
		// listener for an older position.
		holder.classImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the highlight, then records the choice and reloads the class list for this
				// main type.
				initSelect(position);
				Config c = new Config(activity);
				c.setNum("position", position);
				fragment.GetClassTypelistTask(
						activity,
						classMainTypeUtils.get(position)
								.getClassMainTypeID(),listviewEx,pageIndex, pageSize);
			}
		});
		
		// Both colours are set explicitly since a recycled view would keep its last colour.
		if (select == position) {
			holder.className.setTextColor(activity.getResources().getColor(
					R.color.book_gridview_bg));
		} else {
			holder.className.setTextColor(activity.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	public void initSelect(int position) {
		select = position;
		notifyDataSetChanged();
	}

	class Holder {

		ImageView classImage;
		TextView className;
	}

}
