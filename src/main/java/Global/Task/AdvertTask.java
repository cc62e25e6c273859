/*
 * Loads the advert carousel. doInBackground POSTs to the URL in params[0], caches the reply text
 * for this type through Config, and falls back to the cached JSON on a non-200 reply or any
 * exception. onPostExecute parses the "AdName" array into one dot and one image per entry,
 * decrypts the URLs, hands the images to the adapter and attaches the dot listener. It then starts
 * a per-pager scheduled scroller whose ScrollTask advances the index off the main thread and posts
 * to the handler, which turns the page. The excute callback gets Success or Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.JniFunc;
import Global.Listener.ADPageChangeListener;
import Global.adapter.ADAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertTask extends AsyncTaskEx{
	private HttpURLConnection conn;
	private Config config;
	private Context context;
	private String type;
	
	private ImageLoader imageLoader;
	private MyApplication g;
	private LinearLayout new_main_dots;
	private ViewPager adViewPager;
	private ADAdapter pagerAdapter;
	private List<ImageView> listImageView;
	/**
	 * Index of the page the scroller shows next; written on the executor thread and read by the
	 * handler.
	 */
	private int currentItem = 0;
	private List<ImageView> dots;
	/**
	 * Maps each pager to the executor that auto-scrolls it; static so that a later AdvertTask on
	 * the same pager can find and stop the earlier one. Keys are held weakly.
	 */
	private static final Map<ViewPager, ScheduledExecutorService> scrollers = new WeakHashMap<ViewPager, ScheduledExecutorService>();
	
	public AdvertTask(Config config, Context context, MyApplication g,
			LinearLayout new_main_dots, ViewPager adViewPager,
			ADAdapter pagerAdapter, String type) {
		super();
		this.config = config;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.g = g;
		this.new_main_dots = new_main_dots;
		this.adViewPager = adViewPager;
		this.pagerAdapter = pagerAdapter;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// params[0] must be the endpoint URL string; a missing or non-string value throws, and
			// the catch returns the cached JSON.
			String path = (String) params[0];
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// On any status other than 200 the cached JSON for this type is returned instead; if
			// that is null, onPostExecute reports failure.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer stringBuffer = new StringBuffer();
				String str;
				while ((str = br.readLine()) != null) {
					stringBuffer.append(str);
				}
				// Each successful download replaces the cache for this type, which is what both
				// fallbacks read.
				config.setADJson(stringBuffer.toString(), type);
				return stringBuffer.toString();
			}else{
				return config.getADJson(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return config.getADJson(type);
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		String json = (String) result;
		
		if (json == null) {
			excute.Fail();
		} else {
			// Removes the dots of any earlier run before new ones are added.
			new_main_dots.removeAllViews();
			try {
				JSONObject jsonobject = new JSONObject(json);
				JSONArray advArray = jsonobject.getJSONArray("AdName");
				List<Map<String, Object>> advList = new ArrayList<Map<String, Object>>();
				dots = new ArrayList<ImageView>();// 用于显示轮播小点的

				listImageView = new ArrayList<ImageView>();
				// Each entry adds one dot and one image at the same index, so dot i belongs to
				// page i in ADPageChangeListener.
				for (int i = 0, len = advArray.length(); i < len; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					ImageView imageview2 = new ImageView(context);// 轮播小点
					ImageView imageview = new ImageView(context);// 轮播图片
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageview2.setLayoutParams(lp);
					imageview2
							.setBackgroundResource(R.drawable.btn_selectionbox_unchecked);
					imageview2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					dots.add(imageview2);// 将轮播小点添加到集合里面

					JSONObject jsonObj = (JSONObject) advArray.get(i);
					String image = jsonObj.getString("imageURL");
					image = new JniFunc().DecryptOutPara(image);// 解密图片URL
					int index = jsonObj.getInt("index");
					String url = jsonObj.getString("ADURL");
					url = new JniFunc().DecryptOutPara(url);// 解密广告URL

					imageLoader.displayImage(image, imageview,
							MyApplication.initLessonImageOptionLesson());
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					listImageView.add(imageview);
					new_main_dots.addView(imageview2);

					map.put("index", index);
					map.put("url", url);
					map.put("image", image);
					advList.add(map);
				}
				pagerAdapter.initData(listImageView);
				this.adViewPager
						.setOnPageChangeListener(new ADPageChangeListener(dots));
				// 1秒后开始，每3秒自动跳到下一页
				ScheduledExecutorService scheduledExecutorService = scrollers.get(adViewPager);
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdownNow();
				}
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				scrollers.put(adViewPager, scheduledExecutorService);
				// Any executor left by an earlier run on this pager is shut down first, so only
				// one scroller runs per pager.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
						1, 3, TimeUnit.SECONDS);
				
				// Success is only reached once parsing finishes; a JSON error is printed, and then
				// neither Success nor Fail is called.
				excute.Success(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}
	
	/**
	 * Runs on the executor thread, so it only updates the index and posts a message; the page
	 * itself is changed by handler. With an empty AdName array the modulo divides by zero, and the
	 * exception stops further runs of this task.
	 */
	private class ScrollTask implements Runnable {
		
		public void run() {
			synchronized (adViewPager) {
				// With 3 images the index goes 1, 2, 0, 1, ...; starting from 0, the first tick
				// shows page 1.
				currentItem = (currentItem + 1) % listImageView.size();
				//滚动到下一页  
				handler.obtainMessage().sendToTarget();          
			}
			
		}
	}
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reads currentItem when the message is delivered, so it shows the latest index even
			// if several ticks queued up.
			adViewPager.setCurrentItem(currentItem);
		}
	};

}
