/*
 * Wraps a native MP3 encoder library, which the static block loads once when the class is first
 * used. The constructors only store encoder settings. raw2mp3 then uses them for one conversion by
 * calling the three native methods in a fixed order: init, encode, destroy.
 */
package com.brinemex.utils;

public class LameUtils {
    static {
        System.loadLibrary("mp3lame");
    }

    public native void initEncoder(int numChannels,int sampleRate,int bitRate,int mode,int quality);
    public native void encodeFile(String source ,String target);
    public native void destroyEncoder();
    
    private int channels;
    private int sampleRate;
    private int bitRate;
    private int mode;
    private int quality;
    
    /**
     * 使用默认的 mode 3 和 quality 5
     */
    public LameUtils(int channels,int sampleRate,int bitRate) {
       this.channels=channels;
       this.sampleRate=sampleRate;
       this.bitRate=bitRate;
       this.mode=3;
       this.quality=5;
    }
    public LameUtils(int channels,int sampleRate,int bitRate,int mode,int quality) {
       this.channels=channels;
       this.sampleRate=sampleRate;
       this.bitRate=bitRate;
       this.mode=mode;
       this.quality=quality;
    }
   
    /**
     * The encoder is set up and torn down again on every call, so one instance can convert several
     * files in turn with the same stored settings.
     */
    public void raw2mp3(String source ,String target){
        initEncoder(channels,sampleRate,bitRate,mode,quality);
        encodeFile(source,target);
        destroyEncoder();
    }

}
