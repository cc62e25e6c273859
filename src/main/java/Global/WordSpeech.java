/*
 * Plays word pronunciations, spelled-out letters and feedback sounds through the inner Player.
 * speak looks for the word's audio file on local storage; when it is absent, a worker thread asks
 * the speech service for a download address, downloads the file and posts back to play it. Repeats
 * and letter-by-letter spelling are driven by java.util.Timer tasks that post messages to
 * Handlers, so playback runs on the thread that owns those Handlers. fileName is shared state:
 * speak sets it, and the repeat handler replays whatever it holds.
 */
package Global;

import Extend.HttpDownload;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WordSpeech {
	Player player = null;
	String fileName = null;
	HttpDownload down = null;
	Config config = null;
	Timer speakTimer = null;
	TimerTask speakTask = null;
	/**
	 * Requested number of plays and how many have happened so far; the repeat handler stops the
	 * timer once playedTimes reaches playTotalTimes.
	 */
	int playTotalTimes = 3;
	int playedTimes     = 0;
	
	Timer spellTimer = null;
	TimerTask spellTask = null;
	ArrayList<String>arLetter = new ArrayList<String>();
	int letterIndex= 0 ;
	
	public WordSpeech(Context context) {
		super();
		down=new HttpDownload();
		player = new Player();
		config = new Config(context);
	}
	
	/**
	 * Sends the word and the configured speech type as the info query parameter in a POST, joins
	 * the response lines and passes them to JniFunc.DecryptOutPara to get the download address.
	 * Spaces become %20 so phrases fit in the URL. Returns null for any non-200 reply or any
	 * exception, including a connect timeout after 5 seconds.
	 */
	public String getWordSpeechURL(String word){	
		try {
	        //把参数后面拼接到地址中
	        StringBuffer buffer = new StringBuffer();
	        word  = word.replaceAll(" ","%20");
	        buffer.append("?info=" +word+"|"+ config.getSpeechType());
	        String wordUrl = Interfac.getWordSpeech() + buffer.toString();
	        System.out.println("wordUrl="+wordUrl);
	        URL path = new URL(wordUrl);
	        //打开连接
	        HttpURLConnection conn = (HttpURLConnection) path.openConnection();
	        //传入我们的设置时间
	        conn.setConnectTimeout(5 * 1000);
	        //post方式
	        conn.setRequestMethod("POST");
	        //设置可以写入
	        conn.setDoOutput(true);
	        conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
	        int code = conn.getResponseCode();
	        System.out.println("code=" + code);
	        if (conn.getResponseCode() == 200) {
	            //得到返回回来的数据
	            InputStream is = conn.getInputStream();
	            BufferedReader br = new BufferedReader(new InputStreamReader(is));
	            StringBuffer stringBuffer = new StringBuffer();
	            String line = null;
				while ((line = br.readLine()) != null) {
					stringBuffer.append(line);
				}
				JniFunc jni = new JniFunc();
		    	return jni.DecryptOutPara(stringBuffer.toString());
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
		
	}	
	
/*取得单词发言URL*/
	public String getSpeechURL(String word) {
		String website =Interfac.getDownloadWebsite()+"/word/speech/";
		// Speech type 0 selects the us folder and any other value selects uk. Files are grouped by
		// the word's first character, so word must be non-empty.
		String speechType ;
		if(config.getSpeechType()==0)
			speechType ="us/";
		else
			speechType ="uk/";
		return website+speechType+word.substring(0, 1)+"/"+new JniFunc().GetWordSpeech(word).toLowerCase()+".mp3";
	}

/*取得本地单词地址*/
	public String getSpeechLocalFile(String word) {
			String fileName = Function.getFilePath()+"Word/Speech/";
			String speechType ;
			if(config.getSpeechType()==0)
				speechType ="us/";
			else
				speechType ="uk/";
			// Uses the same folder layout as the remote address, but rooted at the app's file path
			// and with the .wsf extension, so speak can test for a cached copy.
			fileName = fileName+speechType+word.substring(0, 1)+"/"+new JniFunc().GetWordSpeech(word).toLowerCase()+".wsf";

			return fileName;
	}

	public boolean speak(WordInfo Word){
		if(Word!=null){
			return speak(Word.Word,1);
		}else{
			return false;
		}
	}
	
	public boolean speak(String word ){
		return speak(word,1);
	}
	
/*发音单词*/
	public boolean speak(final String word,int times ) {
		boolean result = false;		
		// Cancels any repeat still running from an earlier word before the counters and fileName
		// are overwritten.
		stopSpeakTimer();
		if(word!=null&&!word.isEmpty()){
			playedTimes = 0;
			playTotalTimes=times;			
			fileName = getSpeechLocalFile(word);
			if(!Function.isFileExists(fileName)){
				// Created here so that its messages are handled on the thread that called speak,
				// since the download thread does not play audio itself.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg){
						speakWord();
					}
				};
			
				final String localFile = fileName;
				Runnable download=new Runnable(){
					public void run(){
						String url = getWordSpeechURL(word);
						if(url!=null)
							down.downloadFile(url,localFile,false);
						 // Posts back even when no address came back or the download failed;
						 // Player.play then finds no file and returns without playing.
						 Message msg =handler.obtainMessage();
						 msg.sendToTarget();
					}
				};
				new Thread(download).start();
			}else{
				speakWord();
			}
			// true only means a non-empty word was accepted, not that audio played.
			result = true;
		}
		return result;
	}


	private boolean speakWord(){
		player.setFile(fileName);
		player.play();
		// The first play happens here, so playedTimes starts at 1 and the timer supplies the rest;
		// e.g. times 3 gives this play plus two timer ticks.
		if(playTotalTimes>1){
			playedTimes = 1;
			startSpeakTimer();
		}
		return true;
	}
	public boolean playMp3(String mp3path){
		player.setFile(mp3path);
		player.play();
		return true;		
	}
	
	private static final int PLAYWORD = 1;
	Handler speakHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYWORD:
				player.setFile(fileName);
				player.play();
				playedTimes ++;
				if(playedTimes >= playTotalTimes)
					stopSpeakTimer();
				break;
			}
			super.handleMessage(msg);
		}
	};	
	
	private void startSpeakTimer(){
		if(speakTimer == null ) speakTimer = new Timer(true);
		if(speakTask== null){
			speakTask = new TimerTask() {
				public void run() {
					Message message = Message.obtain(speakHander, PLAYWORD);
					speakHander.sendMessage(message); 
				}
			};
		}
		// The repeat period is the clip length plus 200 ms, e.g. an 800 ms clip repeats every 1000
		// ms. getDuration gives 0 when no player exists, which leaves a 200 ms period.
		int duration = player.getDuration()+200;	//播放时长后延迟200毫秒再读一次
		try{
			speakTimer.schedule(speakTask, duration,duration);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}		
	}
	
	private void stopSpeakTimer(){
		if(speakTimer !=null){
			// A cancelled Timer cannot schedule again, so both fields are cleared and
			// startSpeakTimer builds new ones next time.
			speakTimer.cancel();
			speakTimer = null;
		}
		
		if(speakTask != null){
			speakTask.cancel();
			speakTask = null;
		}
	}

/*拼写单词*/
	public boolean spell(String word){
		// Restarts from the first letter. The first letter sounds after one 350 ms delay, then one
		// letter per tick until the list is used up.
		arLetter = Function.splitWord(word, false);

		letterIndex=0;
		startSpellTimer();
		return true;
	}
	
	private static final int PLAYLETTER = 1;
	
	/**
	 * Runs on the thread that created this object. It shares message code 1 with speakHander, but
	 * each handler only receives the messages obtained for it.
	 */
	Handler spellHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYLETTER:
				playLetter(arLetter.get(letterIndex));
				letterIndex++;
				if(letterIndex >= arLetter.size())
					stopSpellTimer();
				break;
			}
			super.handleMessage(msg);
		}
	};	
	
	private void startSpellTimer(){
		if(spellTimer == null ) spellTimer = new Timer(true);
		if(spellTask== null){
			spellTask = new TimerTask() {
				public void run() {
					Message message = Message.obtain(spellHander, PLAYLETTER);
					spellHander.sendMessage(message); 
				}
			};
		}
		int duration = 350;	//每隔350毫秒读一个字母
		try{
			spellTimer.schedule(spellTask, duration,duration);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}		
	}
	
	private void stopSpellTimer(){
		if(spellTimer !=null){
			spellTimer.cancel();
			spellTimer = null;
		}
		
		if(spellTask != null){
			spellTask.cancel();
			spellTask = null;
		}
	}

/*播放字母发音*/
	public boolean playLetter(String letter){
		String speechType ;
		
		if(config.getSpeechType()==0)
			speechType ="us/";
		else
			speechType ="uk/";
		// Letter clips are read from a letter folder under the same us or uk speech directory.
		String litterFile =  Function.getFilePath()+"Word/Speech/"+speechType+"letter/"+letter+".mp3";
		player.setFile(litterFile);
		player.play();
		return true;	
	}
	

	public void playSuccessSound(){
		if(config.getPlayBackgroundSound()){
			String filename = Function.getSuccessSound();
			player.setFile(filename);
			player.play();
		}
	}
	
	public void playErrorSound(){
		if(config.getPlayBackgroundSound()){
			String filename = Function.getErrorSound();
			player.setFile(filename);
			player.play();
		}
	}

	public void playTypeSound(){
		if(config.getPlayBackgroundSound()){
			String filename = Function.getTypeSound();
			player.setFile(filename);
			player.play();
		}
	}

	
	
	public class Player  { 
		private MediaPlayer mediaPlayer = null; 
		String filename=null;
		
		public void setFile(String file){
			filename = file;
		}
		
	    /**
	     * Builds a fresh MediaPlayer for each play. Returns false only when the file is missing,
	     * and true even if preparing or starting threw. On completion the player is released,
	     * filename is cleared and the PlayStop listener, if any, is told.
	     */
	    public boolean play(){  
	    	if(!Function.isFileExists(filename)) return false;
			mediaPlayer = new MediaPlayer();
			try{  
					mediaPlayer.setDataSource(filename);  
					mediaPlayer.prepare();  
					mediaPlayer.start();  					
				}catch (IllegalArgumentException e){  
					e.printStackTrace();  
				}catch (SecurityException e){  
					e.printStackTrace();  
				}catch (IllegalStateException e){  
					e.printStackTrace();  
				}catch (IOException e){  
					e.printStackTrace();  
				}  
			mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					filename =null;
					if(playStop !=null)
					playStop.isStop();
				}				
			});
			return true;
	    }

	    public void  pause(){  
	    	if(mediaPlayer !=null){
				mediaPlayer.pause();  
	    	}
	    }
	    
	    public void stop(){  
	    	if(mediaPlayer !=null){
				mediaPlayer.stop();  
	    	}
	    }
	    public int getDuration(){
	    	int duration = 0;
	    	if(mediaPlayer !=null){
	    		try{
	    			duration =  mediaPlayer.getDuration();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}
	    	return duration;
	    }
	    
	
	} 

	public void stop(){
		player.stop();
		stopSpeakTimer();
	}

	public interface PlayStop{
		public void isStop();
		
	}
	
	public PlayStop playStop ;
	public void setPlayStop(PlayStop playStop) {
		this.playStop = playStop;
	}
}
