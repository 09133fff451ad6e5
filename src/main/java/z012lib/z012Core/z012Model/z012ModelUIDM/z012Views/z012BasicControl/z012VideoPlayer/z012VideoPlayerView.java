/*
 * Plays a media file onto a SurfaceView through at most one MediaPlayer at a time. setUrl resolves
 * a url to a full path through the page's app file; play rebuilds the player on each call,
 * releasing any earlier one. Pause, resume, stop and Dispose act only while a player exists, and
 * stop and Dispose clear it so the next play creates a fresh one.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012VideoPlayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;

public class z012VideoPlayerView extends z012ViewControl{
	protected SurfaceView _surface_view ; 
	private MediaPlayer mediaPlayer = null;
	private z012VideoPlayerModel _model;
	private SurfaceHolder _surfaceHolder = null;
	/**
	 * Last resolved path; kept across stop, so play with an empty url replays it.
	 */
	private String playUrl = null;
	public z012VideoPlayerView(z012ViewBaseModel _model){

		super(_model);
		this._model = (z012VideoPlayerModel)_model;
		InitializeComponent();
	}
	private void InitializeComponent(){
		_surface_view = new SurfaceView(currentViewModel.currentPage.getCurrentActivity());
		_surfaceHolder = _surface_view.getHolder();
	}
	@Override
	public void ReDrawView(){
		super.ReDrawView();
	}
	@Override
	public View GetRealView(){
		return _surface_view; 
	} 
	public void setUrl(String url) throws Exception{
		if(url !=null && !url.equals("")){
			playUrl = _model.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(url);
		}
	}
	public void play(String url) throws Exception{
		setUrl(url);
		if(playUrl != null && !playUrl.equals("")){
			// The earlier player is reset and released before a new one replaces it.
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
			}

			mediaPlayer = MediaPlayer.create(this.currentViewModel.currentPage.getCurrentActivity().getApplicationContext(), Uri.parse(playUrl), _surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(_surfaceHolder);
			// An IllegalStateException from prepare is only printed, and start still runs.
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
		}

	}
	public void pause(){
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}
	public void resume(){
		if(mediaPlayer != null){
			mediaPlayer.start();
		} 
	}
	public void stop(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;  
		} 
	}
	public void Dispose(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
