/*
 * Lists the VIP books of one main type, loaded page by page with ten rows per request through
 * NetParse and shown through VipBookListAdapter. A header pull goes back to page 1 and replaces
 * the rows, while a footer pull advances pageIndex and appends rows; refreshFlag tells success()
 * and fail() which of the two a reply belongs to. Tapping a row opens VipBookDetailActivity with
 * that book's fields as extras. Like the detail screen, it adds itself to
 * HomeSecondActivity.listActivity on create and removes the list's last entry when closed.
 */
package com.melvaren.le.activities;

import Global.Interfac;
import Global.JniFunc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.adapters.VipBookListAdapter;
import com.melvaren.le.beans.VipBookListInfo;
import com.melvaren.le.beans.VipBookListInfo.VipBookList;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.customviews.PullToRefreshView.OnFooterLoadListener;
import com.melvaren.le.customviews.PullToRefreshView.OnHeaderRefreshListener;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.NetParse;

import java.util.List;

public class VipBookListActivity extends BaseActivity implements NetParseInterface, OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener,
		OnItemClickListener {
	private ListView lvBook;
	private TextView tvTitle;
	private String vipBookMainTypeID;
	private String vipBookMainType;
	private ImageButton ibBack;
	private List<VipBookList> vipBookList;
	private ProgressBar pbLoad;
	private NetParse netparse;
	private VipBookListAdapter vipBookListAdapter;
	private PullToRefreshView ptrvRefresh;
	private DOMXmlTool domXmlTool;
	private DataParse dataParse;
	private VipBookListInfo vipBookListInfo;
	/**
	 * The last page requested; it starts at 1 and increases by one on each footer load.
	 */
	private int pageIndex = 1;
	/**
	 * True while the pending request is a refresh and false for a footer load; it starts true so
	 * the first load from onCreate replaces the list.
	 */
	private boolean refreshFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_book_list);
		HomeSecondActivity.listActivity.add(this);// 保存Activity
		vipBookMainTypeID = getIntent().getStringExtra("vipBookMainTypeID");
		vipBookMainType = getIntent().getStringExtra("vipBookMainType");
		init();
		// init() must run first, because parse uses pbLoad, domXmlTool and netparse.
		parse(pageIndex);
	}

	private void init() {
		netparse = new NetParse(this, this);
		dataParse = new DataParse();
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		// vipBookList is still null at this point; the rows arrive later through setData.
		vipBookListAdapter = new VipBookListAdapter(vipBookList, this);
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		tvTitle.setText(vipBookMainType);
		lvBook = (ListView) findViewById(R.id.lv_book);
		lvBook.setAdapter(vipBookListAdapter);
		pbLoad = (ProgressBar) findViewById(R.id.pb_load);
		pbLoad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
		ptrvRefresh = (PullToRefreshView) findViewById(R.id.ptrv_Refresh);
		ibBack.setOnClickListener(this);
		ptrvRefresh.setOnHeaderRefreshListener(this);
		ptrvRefresh.setOnFooterLoadListener(this);
		lvBook.setOnItemClickListener(this);
	}

	private void parse(int pageIndex) {
		pbLoad.setVisibility(View.VISIBLE);
		int pageSize = 10;
		String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));
		// Fields are joined with "|" in the order user, main type, page, page size, and passed
		// through EncryptInPara; the reply comes back at position 0.
		String url = Interfac.getVipBookList() + new JniFunc().EncryptInPara(userId + "|" + vipBookMainTypeID + "|" + pageIndex + "|" + pageSize);
		netparse.parseData(1, url, 0);
	}

	@Override
	public void success(Object object, int position) {
		switch (position) {
		case 0:
			String vipBookList = new JniFunc().DecryptOutPara((String) object);
			// This local variable shadows the field; only the refresh branch copies it into the
			// field.
			VipBookListInfo vipBookListInfo = (VipBookListInfo) dataParse.getBean(vipBookList, 1, VipBookListInfo.class);
			pbLoad.clearAnimation();
			pbLoad.setVisibility(View.GONE);
			// A refresh stores the new reply as the backing list that item clicks read; the adapter
			// shares that list, so a footer load appends the new rows through the adapter alone.
			if (refreshFlag) {
				// If a refresh reply parses to null, the current rows stay as they are; the
				// progress bar is already hidden.
				if (vipBookListInfo == null) {
					break;
				}
				this.vipBookListInfo = vipBookListInfo;
				vipBookListAdapter.setData(vipBookListInfo.getVipbooklist());
			} else {
				// A footer reply with no rows adds nothing, and pageIndex keeps its advanced
				// value.
				if (vipBookListInfo != null && vipBookListInfo.getVipbooklist() != null && vipBookListInfo.getVipbooklist().size() > 0) {
					for (int i = 0; i < vipBookListInfo.getVipbooklist().size(); i++) {
						vipBookListAdapter.addData(vipBookListInfo.getVipbooklist().get(i));
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void fail(Object object) {
		pbLoad.clearAnimation();
		pbLoad.setVisibility(View.GONE);
		Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
		// Example: if the footer load for page 3 fails, pageIndex goes back to 2, so the next
		// footer pull asks for page 3 again; a failed refresh leaves it at 1.
		if (!refreshFlag && pageIndex > 1) {
			pageIndex -= 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_title_bar_back:
			finish();
			HomeSecondActivity.listActivity.remove(HomeSecondActivity.listActivity.size() - 1);// 移除Activity
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			HomeSecondActivity.listActivity.remove(HomeSecondActivity.listActivity.size() - 1);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		refreshFlag = false;
		// The page number goes up before the reply arrives; a failed load steps it back.
		pageIndex += 1;
		parse(pageIndex);
		// Finishing is signalled right after the request is sent rather than when the reply
		// arrives, so the footer hides while the load is still pending.
		ptrvRefresh.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshFlag = true;
		// As with the footer, the header finishes right after sending, before the page-1 reply
		// arrives.
		pageIndex = 1;
		parse(pageIndex);
		ptrvRefresh.onHeaderRefreshFinish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VipBookDetailActivity.class);
		// Row data comes from the field saved by the last refresh reply, with position as the
		// clicked row's index in that list.
		intent.putExtra("vipBookName", vipBookListInfo.getVipbooklist().get(position).getVipBookName());
		intent.putExtra("describle", vipBookListInfo.getVipbooklist().get(position).getDescription());
		intent.putExtra("difficulty", vipBookListInfo.getVipbooklist().get(position).getDifficulty());
		intent.putExtra("vipBookImage", vipBookListInfo.getVipbooklist().get(position).getVipBookImage());
		intent.putExtra("vipBookID", vipBookListInfo.getVipbooklist().get(position).getVipBookID());
		intent.putExtra("addTime", vipBookListInfo.getVipbooklist().get(position).getAddTime());
		intent.putExtra("sailID", vipBookListInfo.getVipbooklist().get(position).getSaleid());
		intent.putExtra("price", vipBookListInfo.getVipbooklist().get(position).getPrice());
		// teacherID is sent only when the book has at least one teacher, and then it is the first
		// teacher's ID; otherwise the detail screen uses its own fallback.
		if (vipBookListInfo.getVipbooklist().get(position).getTeacher() != null
				&& vipBookListInfo.getVipbooklist().get(position).getTeacher().size() > 0) {
			intent.putExtra("teacherID", vipBookListInfo.getVipbooklist().get(position).getTeacher().get(0).getTeacherID());
		}
		startActivity(intent);
	}

}
