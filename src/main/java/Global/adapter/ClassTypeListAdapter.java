/*
 * Binds a list of classes to rows showing image, name, duration, teacher and price, and opens the
 * class detail screen when a row is tapped. Each row view is inflated once and reused through a
 * Holder kept in its tag. The tapped ClassTypeUtil is passed whole as a Serializable extra under
 * the key classTypeUtil.
 */
package Global.adapter;

import Extend.Ex.SelectableRoundedImageView;

import Utils.ClassTypeUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.findteacher.ClassBookDetailsActivity;
import com.melvaren.le.application.MyApplication;

import java.util.List;

public class ClassTypeListAdapter extends BaseAdapter {
	List<ClassTypeUtil> classTypeUtil;
	Activity activity;
	MyApplication globalApp;
	private ImageLoader imageLoader;
	public ClassTypeListAdapter(Activity activity,List<ClassTypeUtil> classTypeUtil){
		this.activity=activity;
		this.classTypeUtil=classTypeUtil;
		globalApp = (MyApplication) activity.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return classTypeUtil == null ? 0 : classTypeUtil.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, and getItemId returns 0 for every row; row clicks are handled by the
		// listener set in getView instead.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_classtypelist, null);
			holder.classtype=(LinearLayout) convertView.findViewById(R.id.classtype_ll);
			holder.iv_classbook = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_classbook);

			holder.class_name = (TextView) convertView
					.findViewById(R.id.class_name);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.teacher_name = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.classtype_price = (TextView) convertView
					.findViewById(R.id.classtype_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The shared ImageLoader loads the image with the app's book image options, and the call
		// returns before the image is shown.
		imageLoader.displayImage(
				(classTypeUtil.get(position).getImageURL()),
				holder.iv_classbook, MyApplication.initDisplayBookImageOption());

		holder.class_name.setText(classTypeUtil.get(position).getClassName());
		holder.text_time.setText(classTypeUtil.get(position).getDuration());
		// After quotes are removed, the first and last characters are cut too, e.g. ["Li"] becomes
		// "[Li]" and then "Li". A name shorter than two characters is shown as it is.
		String teachername=classTypeUtil.get(position).getTeacherName().replace("\"","");	//把字符串中的双引号去掉
		if(teachername.length()>=2){
			teachername=teachername.substring(1,teachername.length()-1);
		}
		holder.teacher_name.setText(teachername);
		
		// Both branches set visibility because a recycled row may have been hidden earlier for a
		// free class.
		if(classTypeUtil.get(position).getPrice()==0){
			 //价格为0 是免费的
			holder.classtype_price.setVisibility(View.INVISIBLE);	//Visibility：4，不显示，但有位置
			
		}else{		
			holder.classtype_price.setVisibility(View.VISIBLE);
			// The label is the yen sign followed by the price as Java turns it into a string.
			holder.classtype_price.setText("￥"+classTypeUtil.get(position).getPrice());
			
		}
		
		// position is captured as final here, and the listener is replaced on each bind, so a
		// recycled row opens the class it now shows.
		holder.classtype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClassTypeUtil classTypeUtilEx = classTypeUtil.get(position);
				Intent intent = new Intent();
				intent.setClass(activity, ClassBookDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("classTypeUtil", classTypeUtilEx);
				intent.putExtras(bundle);
				// No new-task flag is needed because activity is itself an Activity context.
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	class Holder{
		TextView class_name,text_time,teacher_name,classtype_price;
		SelectableRoundedImageView iv_classbook;
		LinearLayout classtype;

	}

}
