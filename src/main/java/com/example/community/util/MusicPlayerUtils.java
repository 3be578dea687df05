/*
 * Wraps one MediaPlayer that plays a file path. The constructor creates the player and sets its
 * listeners, start loads and plays a path, and pause, stop, reStart and onDestroyed act on that
 * same instance. At the end of playback the completion callback calls the OnMusicEndListener given
 * to setOnSeekListener. onDestroyed releases the player and nulls the field; after that isPlaying
 * returns false and pause and stop do nothing.
 */
package com.example.community.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayerUtils {
    private MediaPlayer mPlayer;
    private String filePath;
    /**
     * Called from the completion callback with no null check, so set it before any track can end.
     */
    private OnMusicEndListener mOnSeekListener;
    public MusicPlayerUtils(){
        init();
    }

    private void init() {
        mPlayer= new MediaPlayer();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as unhandled, so MediaPlayer then calls the
                // completion listener and the end listener hears of errors too.
                return false;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mOnSeekListener.onStop();
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
    }
    /**
     * Does nothing while already playing. A non-null path resets the player, then loads and
     * prepares that file before starting; on IOException it logs and returns without playing. A
     * null path just starts the current source, which resumes after pause.
     */
    public void start(String path){
        if(null!=mPlayer&&mPlayer.isPlaying()){
            return ;
        }
        if(null!=path){
            try {
                filePath=path;
                mPlayer.reset();
                mPlayer.setDataSource(filePath);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        mPlayer.start();
    }
    public int getCurrentPosition(){
        return mPlayer.getCurrentPosition();
    }
    public boolean isPlaying(){
        if(null==mPlayer){
           return false ;
        }
        return mPlayer.isPlaying();
    }
    public void onDestroyed(){
        if(null!=mPlayer){
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
        }
    }
    public void stop(){
        if(null!=mPlayer&&mPlayer.isPlaying()){
            mPlayer.stop();
        }
    }
    /**
     * Rewinds and plays without preparing again, so the player must still hold a prepared source.
     */
    public void reStart(){
        mPlayer.seekTo(0);
        mPlayer.start();
    }

    public void pause(){
        if(null!=mPlayer&&mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }
    public interface OnMusicEndListener{
        void onStop();
    }
    public void setOnSeekListener(OnMusicEndListener OnSeekListener){
        this.mOnSeekListener=OnSeekListener;
    }
}
