/*
 * Shows the report screen after a lesson test and lets the user replay the lesson audio, retake
 * the lesson, move on to the next one or share the score. onCreate reads the score, the current
 * lesson's file paths, the book and the list position from the Intent extras, and parses the
 * sentence file into the list rows. The header row picks colours and an award image from the score
 * and stores it. Each sentence row shows the sentence's stored recording result if one exists. The
 * next-lesson flow runs NextClass, then nextClass, then FileExists (only when the files are
 * missing), then intent, passing the next lesson's paths through the nextSfFilePath and
 * nextMp3FilePath fields.
 */
package com.melvaren.le.lesson;

import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;
import Extend.FileSizeUtil;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.RecordScore;
import Global.Resolve;
import Global.Task.GetPreviewTask;
import Global.Task.ShareUrlTask;

import Utils.CourseContent;
import Utils.GsonUtils;
import Utils.Lesson;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Book;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.io.File;
import java.util.List;
import java.util.Map;

/*
 * 通关报告
 */
public class PassThroughActivity extends ActivityEx{
	/**
	 * Made unclickable while the next lesson is being prepared, and made clickable again once that
	 * lesson is started or its download fails.
	 */
	private TextView tvNextClass;
	private List<CourseContent> contents;//句子集合
	private Map<String, Integer> map;//句子评测结果
	/**
	 * The test score from the "score" extra, 0 when absent; the 60, 75, 80 and 90 thresholds below
	 * all test this value.
	 */
	int number=0;
	private File mp3file;
	private File sffile;
	private File wordfile;
	private File pictureWordfile;
	private MediaPlayer mediaPlayer;
	private ImageButton play;//播放
	private String sfFilePath;
	private String mp3FilePath;
	private String nextSfFilePath;
	private String nextMp3FilePath;
	private String bookFilePath;
	private String lessonId;
	private Book bookType;
	/**
	 * Zero-based index of the current lesson in the book's lesson list, or -1 when the "position"
	 * extra is missing, which NextClass checks for.
	 */
	private int position;
	private ShareAction share;
	private UMImage image;//分享图片
	/**
	 * Book main type, book type, book id and lesson id joined with "_"; the adapter appends "_+"
	 * and a sentence index to look up each sentence's stored result.
	 */
	private String key;
	 private final String mPageName = "PassThroughActivity";
	private DOMXmlTool domXmlTool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_through);
		ModifyStatus.modifyStatusBar(this);
		// Loaded before the adapter is set, because getView passes domXmlTool to Resolve.
		domXmlTool=DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
		Init();
		String gson=this.getIntent().getStringExtra("gson");
		sfFilePath=this.getIntent().getStringExtra("sfFilePath");
		mp3FilePath=this.getIntent().getStringExtra("mp3FilePath");
		number=this.getIntent().getIntExtra("score", 0);
		lessonId=this.getIntent().getStringExtra("lessonId");
		position=this.getIntent().getIntExtra("position", -1);
		System.out.println("lessonId="+lessonId);
		// bookType must be in the Intent, because key is built from it a few lines below and a
		// null would throw there.
		bookType=(Book) this.getIntent().getSerializableExtra("BookType");
		// contents is filled before the adapter is attached, because getCount and getView index
		// into it.
		contents=Resolve.ResolveSf(sfFilePath, 1);
		contents=Resolve.ResolveSfTest(contents);
		key=bookType.getBookMainTypeID()+"_"+bookType.getBookTypeID()+"_"+bookType.getBookID()+"_"+lessonId;

		map=GsonUtils.StringToMapEntity2(getApplicationContext(),gson);
		ListView list=(ListView) findViewById(R.id.pass_through_list);
		list.setAdapter(new listAdapter(getApplicationContext()));
		
		tvNextClass=(TextView) findViewById(R.id.tv_next_class);
		TextView again=(TextView) findViewById(R.id.passthrough_again_text);
		play=(ImageButton) findViewById(R.id.passthrough_play);
		again.setOnClickListener(new again());
		tvNextClass.setOnClickListener(new NextClass());
		// Built once from the app logo and attached to every share that ShareClickListener opens.
		image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this); 
		
	}
	/**
	 * Builds the next lesson's file paths under bookFilePath, which NextClass sets just before
	 * calling this. For example, bookFilePath "/b" and lesson id "L2" give "/b/MP3/L2.mp3" and
	 * "/b/SF/L2.sf". The four folders are created first so that a download has somewhere to write.
	 */
	private void nextClass(Lesson lesson) {
		String lessonId=lesson.getLessonID();
		int showSpeaker=lesson.getShowSpeaker();
		 String mp3Path=bookFilePath+"/MP3/";
		 String sfPath=bookFilePath+"/SF/";
		 String wordPath=bookFilePath+"/Word/";
		 String pictureWordPath=bookFilePath+"/pictureWord/";
		File fileMP3 = new File(mp3Path);
		if (!fileMP3.exists()) {
			fileMP3.mkdirs();
		}

		File fileSF = new File(sfPath);
		if (!fileSF.exists()) {
			fileSF.mkdirs();
		}

		File fileWord = new File(wordPath);
		if (!fileWord.exists()) {
			fileWord.mkdirs();
		}

		File filePictureWord = new File(pictureWordPath);
		if (!filePictureWord.exists()) {
			filePictureWord.mkdirs();
		}
		 // The next lesson's paths are kept apart from the current lesson's fields, so "again"
		 // and Play still use the current lesson's paths.
		 nextMp3FilePath=mp3Path+lessonId+".mp3";
		 nextSfFilePath=sfPath+lessonId+".sf";
		 String wordFilePath=wordPath+lessonId+".wf";
		 String pictureWordFilePath=pictureWordPath+lessonId+".sf";
		 mp3file=new File(nextMp3FilePath);
		 sffile=new File(nextSfFilePath);
		 wordfile= new File(wordFilePath);
		 pictureWordfile = new File(pictureWordFilePath);
		 // Only the first four characters of the add time are used; an add time shorter than four
		 // characters makes substring throw.
		 String time=bookType.getAddtime();

		 time=time.substring(0, 4);
		 String type=time+"|"+bookType.getBookID()+"|"+lessonId;
		 // The sizes are only compared with zero, so the unit argument does not change the
		 // outcome.
		 double mp3Size=FileSizeUtil.getFileOrFilesSize(nextMp3FilePath, 2);
		 double sfSize=FileSizeUtil.getFileOrFilesSize(nextSfFilePath, 2);
		 final Intent intent=new Intent();
			intent.setClass(PassThroughActivity.this, EmigratedExActivity.class);
		 // An MP3 or SF file that is missing or empty sends the flow to FileExists, so a zero-byte
		 // leftover is downloaded again instead of being opened.
		 if (mp3file.exists() && sffile.exists() && mp3Size > 0 && sfSize>0) {
			intent(intent, lessonId, showSpeaker);
		 }
		else {
			 FileExists(intent, lessonId, type, showSpeaker);
		}
	}
	 /**
	  * Downloads the next lesson's preview into nextMp3FilePath and nextSfFilePath, using the
	  * preview URL and the encrypted "year|bookId|lessonId" string. On success it launches the
	  * lesson through intent. The ProgressBar is created here but never added to the layout.
	  */
	 public void FileExists(final Intent intent,final String lessonId,String type,final int showSpeaker) {
			ProgressBar bar = new ProgressBar(this);
			// 下载课程
			GetPreviewTask getPreviewTask = new GetPreviewTask(bookFilePath,nextMp3FilePath,nextSfFilePath, bar);
			getPreviewTask.execute(Interfac.getClassPreviewPath(), new JniFunc().EncryptInPara(type));
			System.out.println("-------------" + Interfac.getClassPreviewPath());
			System.out.println("-------------" + new JniFunc().EncryptInPara(type));
			getPreviewTask.setPostExcute(new AsyncTaskEx.PostExcute() {
				
				@Override
				public void Success(Object object) {
					intent(intent, lessonId, showSpeaker);
				}

				@Override
				public void Fail() {
					// Making the button clickable again lets the user retry after a failed
					// download.
					Toast.makeText(PassThroughActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					tvNextClass.setClickable(true);
				}
			});

		}
	/**
	 * Starts EmigratedExActivity with "which" = 0 and the nextSfFilePath and nextMp3FilePath
	 * fields, so nextClass must set those fields before this is called.
	 */
	public void intent(Intent intent,String lessonId,int showSpeaker){
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("BookType", bookType);
		intent.putExtras(bundle);
		intent.putExtra("which", 0);
		intent.putExtra("position", position + 1); // the next lesson's
		intent.putExtra("showSpeaker", showSpeaker);
		intent.putExtra("lessonId", lessonId);
		intent.putExtra("sfFilePath", nextSfFilePath);
		intent.putExtra("mp3FilePath", nextMp3FilePath);
		startActivity(intent);
		tvNextClass.setClickable(true);
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share API so that umShareListener receives the outcome of a
		// share.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Toggles playback of the current lesson's MP3. The first tap creates, prepares and starts a
	 * player. Later taps pause or resume it. When playback completes, the player is released and
	 * the field is set to null, so the next tap starts again from the beginning.
	 */
	public void Play(View view) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			File file = new File(mp3FilePath);

			if (file.exists()) {
				try {
					mediaPlayer.reset();

					mediaPlayer.setDataSource(mp3FilePath);
					mediaPlayer.prepare();
					// The button's selected state shows that audio is playing; the completion
					// listener and the pause branch clear it.
					play.setSelected(true);
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							play.setSelected(false);
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer=null;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				play.setSelected(false);
			} else {
				play.setSelected(true);
				mediaPlayer.start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player if the screen closes during or after playback without reaching
		// completion.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}		
	}


	/**
	 * Shows a toast for each share outcome: success, error or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(PassThroughActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(PassThroughActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(PassThroughActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			
		}
	};
	/**
	 * share is assigned in ShareClickListener before the board is opened, so it is set by the time
	 * a platform is picked here.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			share.setPlatform(share_media).setCallback(umShareListener).share();
		}
	};
	/**
	 * Row 0 is the score header and rows 1 to n are the n sentences, so getCount is
	 * contents.size() + 1 and a sentence row reads contents at position - 1.
	 */
	class listAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater inflater;
		private ImageView img_award;
		private LinearLayout passthrough_result_layout;
		private ImageView passthrough_result_img;
		private ImageButton ibBack;
		private TextView passthrough_result_number;
		private TextView passthrough_result_text;
		private TextView passthrough_result_text2;
		private TextView passthrough_result_text3;
		private ImageView passthrough_result_left_img,passthrough_result_right_img;
		public listAdapter(Context c){
			this.context=c;
			this.inflater=LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return contents.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position+1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every row is inflated again each time it is bound.
			View view = null;
			if (position==0) {
				view=inflater.inflate(R.layout.item_passthrough_list_top,null);
				ibBack=(ImageButton) view.findViewById(R.id.ib_back);
				passthrough_result_layout=(LinearLayout) view.findViewById(R.id.passthrough_result_layout); 
				passthrough_result_img=(ImageView) view.findViewById(R.id.passthrough_result_img); 
				img_award=(ImageView) view.findViewById(R.id.img_award);
				passthrough_result_number=(TextView) view.findViewById(R.id.passthrough_result_number); 
				passthrough_result_text=(TextView) view.findViewById(R.id.passthrough_result_text); 
				passthrough_result_text2=(TextView) view.findViewById(R.id.passthrough_result_text2);
				passthrough_result_text3=(TextView) view.findViewById(R.id.passthrough_result_text3);
				passthrough_result_left_img=(ImageView) view.findViewById(R.id.passthrough_result_left_img);
				passthrough_result_right_img=(ImageView) view.findViewById(R.id.passthrough_result_right_img);
				passthrough_result_number.setText(number+"");
				// This local bookFilePath hides the field of the same name; the field is only set
				// in NextClass.
				String bookFilePath =Resolve.returnPath(bookType, domXmlTool);
				// The slot is this lesson's one-based page (the activity's position + 1), the key
				// LessonFragment reads to open the next lesson.
				// Writes the score each time the header row is bound, not once per result, so
				// scrolling back to the top stores the same value again.
				config.setNum(bookFilePath+"lessonNum"+(PassThroughActivity.this.position+1), number);
				
				passthrough_result_text2.setOnClickListener(new ShareClickListener());
				ibBack.setOnClickListener(new Back());
				// Picks the header style from the score: 80 and above is green, 60 to 79 is
				// yellow, and anything lower is red. For example, 72 gets the yellow background
				// and flower image.
				if(number>=80){
					passthrough_result_layout.setBackgroundResource(R.mipmap.img_bg_green);
					passthrough_result_img.setBackgroundResource(R.mipmap.img_trophy);
					passthrough_result_text.setText(R.string.tv_passthrough_perfect);
					passthrough_result_text2.setText(R.string.tv_passthrough_showoff);
					passthrough_result_text2.setBackgroundResource(R.drawable.shape_pass_through_perfect);
					passthrough_result_text3.setTextColor(getResources().getColor(R.color.white));
					passthrough_result_left_img.setBackgroundResource(R.mipmap.img_green_xian);
					passthrough_result_right_img.setBackgroundResource(R.mipmap.img_green_xian);
				}else if (number<80&&number>=60) {
					passthrough_result_layout.setBackgroundResource(R.mipmap.img_bg_yellow);
					passthrough_result_img.setBackgroundResource(R.mipmap.img_flower);
					passthrough_result_text.setText(R.string.tv_passthrough_smoothly);
					passthrough_result_text2.setText(R.string.tv_passthrough_show_off);
					passthrough_result_text2.setBackgroundResource(R.drawable.shape_pass_through_smooth);
					passthrough_result_text3.setTextColor(getResources().getColor(R.color.passthrough_smoothly));
					passthrough_result_left_img.setBackgroundResource(R.mipmap.img_yellow_xian);
					passthrough_result_right_img.setBackgroundResource(R.mipmap.img_yellow_xian);
				}else{
					passthrough_result_layout.setBackgroundResource(R.mipmap.img_bg_red);
					passthrough_result_img.setBackgroundResource(R.mipmap.img_smile);
					passthrough_result_text.setText(R.string.tv_passthrough_fail);
					passthrough_result_text2.setText(R.string.tv_passthrough_seekcomfort);
					passthrough_result_text2.setBackgroundResource(R.drawable.shape_pass_through_fail);
					passthrough_result_text3.setTextColor(getResources().getColor(R.color.passthrough_fail));
					passthrough_result_left_img.setBackgroundResource(R.mipmap.img_red_xian);
					passthrough_result_right_img.setBackgroundResource(R.mipmap.img_red_xian);
				}
				// The award image uses its own bands: 90 and above gives press3, 75 to 89 press2,
				// 60 to 74 press1, and anything lower normal1. For example, 72 gets press1 even
				// though the header is yellow.
				if(number >= 90){
					img_award.setBackgroundResource(R.mipmap.img_award_press3);
				}else if( number < 90 &&  number >= 75){
					img_award.setBackgroundResource(R.mipmap.img_award_press2);
				}else if( number < 75 &&  number >= 60){
					img_award.setBackgroundResource(R.mipmap.img_award_press1);
				}else {
					img_award.setBackgroundResource(R.mipmap.img_award_normal1);
				}
				
			}else{
				view=inflater.inflate(R.layout.item_passthrough_list,null);
				TextView en=(TextView) view.findViewById(R.id.passthroug_en);
				TextView cn=(TextView) view.findViewById(R.id.passthroug_cn);
				Button button=(Button) view.findViewById(R.id.passthroug_score);
				String enText=contents.get(position-1).getEn();
				cn.setText(contents.get(position-1).getCn());
				// The record map is rebuilt for each sentence row that is bound.
				Map<String, String> maps=Resolve.RecordMap(getApplicationContext(), config,domXmlTool, key);
				
				String tag = null;
				if (maps != null) {
					// The lookup key is the screen key plus "_+" and the zero-based sentence
					// index. For example, for the third sentence it is key + "_+2".
					tag = maps.get(key + "_+" + (position - 1));
					if (tag != null) {
						RecordScore.initRecordScore(getApplicationContext(), tag, enText, en, button);
					}else{
						// INVISIBLE hides the score button but keeps its space, so rows with and
						// without a result stay aligned; the English text is shown plain.
						button.setVisibility(View.INVISIBLE);
						en.setText(contents.get(position-1).getEn());
					}
				} else {
						button.setVisibility(View.INVISIBLE);
						en.setText(contents.get(position-1).getEn());
					}
	}
			

	return view;
}
	}
	/**
	 * Closes the report and returns to the previous screen.
	 */
	class Back implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	/**
	 * Retakes the same lesson by reopening EmigratedExActivity with the current paths and
	 * position, then closes the report so it is not left on the back stack.
	 */
	class again implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("BookType", bookType);
			intent.putExtras(bundle);
			intent.putExtra("sfFilePath", sfFilePath);
			intent.putExtra("mp3FilePath", mp3FilePath);
			intent.putExtra("lessonId", lessonId);
			intent.putExtra("position", position);
			intent.setClass(PassThroughActivity.this, EmigratedExActivity.class);
			startActivity(intent);	
			finish();
		}
		
	}
	/**
	 * A score below 60 shows a toast and retakes the current lesson, the same way "again" does. A
	 * score of 60 or more reads the lesson list from the book's FL folder and, if the network is
	 * connected, opens the lesson after the current one.
	 */
	class NextClass implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(number<60){
				Toast.makeText(PassThroughActivity.this, "您未通过当前关卡", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("BookType", bookType);
				intent.putExtras(bundle);
				intent.putExtra("sfFilePath", sfFilePath);
				intent.putExtra("mp3FilePath", mp3FilePath);
				intent.putExtra("lessonId", lessonId);
				intent.putExtra("position", position);
				intent.setClass(PassThroughActivity.this, EmigratedExActivity.class);
				startActivity(intent);	
				finish();
			}else if (number>=60) {
				// Sets the bookFilePath field, which nextClass and FileExists use to build and
				// download the next lesson's paths.
				bookFilePath=Resolve.returnPath(bookType, domXmlTool);
				String flFilePath = bookFilePath + "/FL";
				List<Lesson> BookChapterslist = Resolve.bookChapters(flFilePath + "/lessinlist.fl", bookType.getBookID());
				if (!Function.isNetworkConnected(PassThroughActivity.this)) {
					Function.networkNotConnected(PassThroughActivity.this);
				}else{
					tvNextClass.setClickable(false);
					// The last-lesson check runs before the -1 check. With an empty list, a
					// position of -1 equals size - 1, so the user sees the last-lesson toast. For
					// example, position 2 in a list of 5 opens the lesson at index 3.
					if (position == BookChapterslist.size()-1) {
						Toast.makeText(PassThroughActivity.this, "已经是最后一节了", Toast.LENGTH_SHORT).show();
					}else if (position==-1) {
						Toast.makeText(PassThroughActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					}else {
						nextClass(BookChapterslist.get(position + 1));
					}	
				}	
			}
		}
	}
	/**
	 * Builds a share message with three score bands (below 60, 60 to 79, 80 and above). It asks
	 * the server for a share URL using the encrypted string "score|mission", for example
	 * "85|mission". On success it decrypts the reply to get the target URL and opens the share
	 * board with five platforms.
	 */
	class ShareClickListener implements View.OnClickListener{
		private String text;
		@Override
		public void onClick(View v) {
			text="";
			if(number < 60){
				text = "我在随身学中闯关得了" + number + "分，寻求安慰";
			}else if( number < 80 && number >= 60){
				text = "我在随身学中闯关得了" + number + "分，希望继续努力，获得高分！";
			}else {
				text = "我在随身学中闯关得了" + number + "分，完美过关，从此走上人生高峰！";
			}
			SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
			final ShareUrlTask shareUrlTask=new ShareUrlTask();
			shareUrlTask.execute(Interfac.getShareUrlPath() + new JniFunc().EncryptInPara(number + "|" + "mission"));
			shareUrlTask.setPostExcute(new AsyncTaskEx.PostExcute() {
				@Override
				public void Success(Object object) {
					// The server's reply is encrypted, so it is decrypted before it is used as the
					// link target.
					String result=(String) object;
					result=new JniFunc().DecryptOutPara(result);
					share = new ShareAction(PassThroughActivity.this);
					share.setDisplayList(displaylist)
							.withText(text)
							.withTitle("英语现在学")
							.withTargetUrl(result)
									.withMedia(image)
							.setListenerList(umShareListener, umShareListener)
							.setShareboardclickCallback(shareBoardlistener)
							.open();
				}
				
				@Override
				public void Fail() {
					// A failed URL request only shows a toast, and no share board is opened.
					Toast.makeText(getApplicationContext(), "网络连接不稳定", Toast.LENGTH_SHORT).show();
					
				}
			});
		}
	}
}
