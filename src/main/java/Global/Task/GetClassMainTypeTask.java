/*
 * Fetches the list of class main types with a POST request in the background, then on the UI
 * thread parses the reply, fills the grid with a ClassMainTypeGridViewAdapter and reports through
 * excute. When at least one main type comes back, the first one is treated as selected. Its class
 * list is requested for the given list view and page, and position 0 is saved in Config, which
 * matches the adapter's default selection. A null reply, from a non-200 status or any exception,
 * leads to Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import Global.adapter.ClassMainTypeGridViewAdapter;

import Utils.ClassMainTypeUtil;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.le.findteacher.FindTeacherFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GetClassMainTypeTask extends AsyncTaskEx {

	/**
	 * Stays null unless a 200 reply is read in full, so null is the failure signal that
	 * onPostExecute checks.
	 */
	private String result = null;
	Activity activity;
	GridViewEx gridViewEx;
	PullToRefreshListView listviewEx;
	FindTeacherFragment fragment = new FindTeacherFragment();
	int pageIndex, pageSize;

	public GetClassMainTypeTask(Activity activity, GridViewEx gridViewEx,
			PullToRefreshListView listviewEx, int pageIndex, int pageSize) {
		super();
		this.gridViewEx = gridViewEx;
		this.listviewEx = listviewEx;
		this.activity = activity;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			URL url = new URL(Interfac.getClassMaintypePath());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");

			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				// readLine drops line breaks, so a reply of several lines is joined into one
				// string with no separators.
				while ((str = br.readLine()) != null) {
					stringBuffer.append(str);
				}
				result = stringBuffer.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		String result = (String) object;
		if (result != null) {
			List<ClassMainTypeUtil> classMainTypeUtils = Resolve
					.getClassMaintype(result);
			gridViewEx.setAdapter(new ClassMainTypeGridViewAdapter(activity,
					classMainTypeUtils, listviewEx, pageIndex, pageSize));
			// Skipped on an empty list so get(0) cannot throw; the grid still gets an empty
			// adapter and Success still runs.
			if (classMainTypeUtils.size() > 0) {  
				fragment.GetClassTypelistTask(activity,classMainTypeUtils.get(0).getClassMainTypeID(),
						listviewEx, pageIndex, pageSize);
				Config c = new Config(activity);
				c.setNum("position", 0);
			}
			excute.Success(classMainTypeUtils);
		} else {
			excute.Fail();
		}
	}
}
