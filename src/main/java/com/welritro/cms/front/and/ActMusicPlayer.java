/*
 * Shows the playlist held by the shared KMPlayerservice singleton as a list with per-row play and
 * pause buttons, plus an AudioPlayerControl bar whose previous and next buttons move to the
 * neighbouring rows. The activity registers itself as the service's media listener in onCreate and
 * clears that in onDestroy. The service's prepared, completion and controller-update callbacks
 * each rebuild the adapter from the service's musicItems. Play and pause commands go to the
 * service as handleIntent action strings, while the MediaPlayerControl queries read the service's
 * mPlayer directly. The static currentPos is written by getView when it binds the row whose
 * mediaURL matches the service's current item, and the previous and next buttons read it, so it
 * only points at the playing row once the list has been drawn.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.aptifun.videoplayer.AudioPlayerControl;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.aptifun.videoplayer.MusicItem;
import com.welritro.aptifun.videoplayer.SfMediaPlayerListener;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.util.ArrayList;

public class ActMusicPlayer extends ActionBarActivity implements SfMediaPlayerListener, AudioPlayerControl.MediaPlayerControl {
	private AudioPlayerControl mController;
	ListView listvw = null;
	CustomAdapter arrayAdapter = null;
	KMPlayerservice playerService = null;
	/**
	 * Static, so it is shared by every instance of this screen; it is set only in getView and read
	 * by the previous and next listeners.
	 */
	public static int currentPos;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.n_layout_screen_musicplayer);
		 setupActionBar();
		 listvw = (ListView) findViewById(R.id.n_sh_comments_qvw);
		playerService = KMPlayerservice.getInstance();
		 try {
			 // With no service instance there is no playlist, so the screen shows a toast and
			 // closes before any list or controller wiring happens.
			 if (playerService == null) {
				Toast.makeText(getApplicationContext(),
						"Playlist is empty!", Toast.LENGTH_SHORT).show();
				 this.finish();
				return;
			}
			
			playerService.setMediaListener(this);
			ArrayList<MusicItem> musicItems = playerService.musicItems;
			
			arrayAdapter = new CustomAdapter(musicItems);
			listvw.setAdapter(arrayAdapter);
			
			// The controller is built with zero position and duration and then bound to this
			// activity, which answers its MediaPlayerControl queries.
			mController = new AudioPlayerControl(this, "music", false, "0");
			mController.setmediaInf(0L, 0L, true);
			mController.setMediaPlayer(this, "music");
			mController.setAnchorView(((FrameLayout) findViewById(R.id.videoSurfaceContainer)));
			mController.setPrevNextListeners(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Next only acts when a later row exists; for example, with currentPos 2 of 5
					// rows it targets row 3. If that row's URL matches the service's current item,
					// playback just resumes; otherwise that URL is started and the rows are
					// reloaded from the service.
					if (currentPos + 1 < arrayAdapter.getCount()) {
						String mediaURL = arrayAdapter.getData().get(currentPos + 1).mediaURL;
						if (playerService.currentItem.mediaURL.equals(mediaURL)) {	
							play(currentPos + 1);
						}
						else{
							playerService.startMedia(mediaURL,"music","","");	
							ArrayList<MusicItem> musicItems = playerService.musicItems;
							arrayAdapter.updateData(musicItems);							
						}
					}
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Previous checks both bounds, so at currentPos 0 the button does nothing.
					if (currentPos - 1 >= 0 && currentPos - 1 < arrayAdapter.getCount()) {
						String mediaURL = arrayAdapter.getData().get(currentPos - 1).mediaURL;
						if (playerService.currentItem.mediaURL.equals(mediaURL)) {	
							play(currentPos - 1);
						}
						else{
							playerService.startMedia(mediaURL,"music","","");	
							ArrayList<MusicItem> musicItems = playerService.musicItems;
							arrayAdapter.updateData(musicItems);							
						}
					}
				}
			});
			mController.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service outlives this screen, so it lets go of it and stops calling into it.
		if (playerService != null)
			playerService.setMediaListener(null);
	}

	private void setupActionBar() {

		Toolbar  mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		mActionBarToolbar.setTitle("Music Player");
	    VCmsUtils.setCommonActionBar(this,mActionBarToolbar);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Every branch returns true, so the menu event counts as handled; home closes this screen
		// and the other items open their screens in a new task.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		
		case R.id.apti_mydwnld_inner:
			i = new Intent(this, ActMyDownloads.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.apti_mypage_inner:
			i = new Intent(this, ActMyPage.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.apti_search_inner:
			i = new Intent(this, ActSearch.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Keeps its own copy of the rows, so changes to the service's list appear only after
	 * updateData. getItem and getItemId carry no data, so callers read rows through getData.
	 */
	public class CustomAdapter extends BaseAdapter {
		
		private class ViewHolder {
			
			protected TextView itemName;
			protected TextView itemArtist;
			protected ImageView itemImg;
			protected ImageView btn_pause;
			protected ImageView btn_play;
			
		}
		
		private LayoutInflater mLayoutInflater;
		private ArrayList<MusicItem> mListItems;
		
		
		/**
		 * mListItems is always null when the constructor runs, so a fresh list is created before
		 * the rows are copied in.
		 */
		public CustomAdapter(ArrayList<MusicItem> list) {
			if (mListItems == null) {
				mListItems = new ArrayList<MusicItem>();
			}
			
			mListItems.addAll(list);
			mLayoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		public void updateData(ArrayList<MusicItem> list) {
			mListItems.clear();
			mListItems.addAll(list);
			notifyDataSetChanged();
			// The adapter is created in onCreate before the controller, so the controller's pause
			// and play button is refreshed only once it exists.
			if (mController != null) {
				mController.updatePausePlay();
			}
		}
		@Override
		public int getCount() {
			return mListItems.size();
		}
		public ArrayList<MusicItem> getData() {
			return mListItems;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			// A new row view is inflated and its child views are cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (view == null) {
				holder = new ViewHolder();

				view = mLayoutInflater.inflate(R.layout.n_layout_musiclistitem, null);
				holder.itemName = (TextView) view.findViewById(R.id.item_music_name);
				holder.itemArtist = (TextView) view.findViewById(R.id.item_music_artist);
				holder.itemImg = (ImageView) view.findViewById(R.id.item_image);
				holder.btn_pause = (ImageView) view.findViewById(R.id.btn_listitem_pause);
				holder.btn_play = (ImageView) view.findViewById(R.id.btn_listitem_play);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				
				
			}
			MusicItem wItem = mListItems.get(position);
			// Rows are filled only when both the item and the service exist; otherwise the view is
			// returned as inflated or recycled.
			if (wItem != null && playerService != null) {
				if (holder.itemName != null) {
					holder.itemName.setText(wItem.mediaTitle);
					holder.itemArtist.setText(wItem.mediaArtist);
					// The row position is stored in both button tags, so the listeners, which are
					// set again on each bind, read which row was tapped.
					holder.btn_pause.setTag(Integer.valueOf(position));
					holder.btn_play.setTag(Integer.valueOf(position));
					holder.btn_play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						
							// Tapping play on the row that is already current resumes it through
							// play(); any other row starts its URL on the service and reloads the
							// list.
							String mediaURL = mListItems.get(((Integer)arg0.getTag())).mediaURL;
							if (playerService.currentItem.mediaURL.equals(mediaURL)) {	
								play((Integer) arg0.getTag());
							}
							else{
								playerService.startMedia(mediaURL,"music","","");		
								ArrayList<MusicItem> musicItems = playerService.musicItems;
								arrayAdapter.updateData(musicItems);
							}
						}
					});
					holder.btn_pause.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							pause((Integer) arg0.getTag());

						}
					});
					
				}
				// The current row records its index in currentPos, gets a white background and
				// shows pause while playing or play while paused; every other row is grey and
				// shows play.
				if (playerService.currentItem.mediaURL.equals(wItem.mediaURL)) {	
					currentPos =  position;
				     view.setBackgroundColor(Color.parseColor("#ffffff"));
					if (playerService.isMediaPaused()) {
						holder.btn_play.setVisibility(View.VISIBLE);
						holder.btn_pause.setVisibility(View.GONE);
					}
					else{						
						holder.btn_play.setVisibility(View.GONE);
						holder.btn_pause.setVisibility(View.VISIBLE);
					}
					
				}
				else{
					 view.setBackgroundColor(Color.parseColor("#e6e7e8"));
					holder.btn_play.setVisibility(View.VISIBLE);
					holder.btn_pause.setVisibility(View.GONE);
				}
				VCmsSDK.displayImage(wItem.imgUrl, holder.itemImg, getApplicationContext());
			}			

			

			return view;
		}
	}
	
	
	/**
	 * pos is not used. The action_play intent is sent only when a player exists, but the rows are
	 * refreshed either way.
	 */
	public void play(int pos)
	{
		if (playerService.mPlayer != null) {
				playerService.handleIntent("action_play", true);
		}
		ArrayList<MusicItem> musicItems = playerService.musicItems;
		arrayAdapter.updateData(musicItems);
	}
	/**
	 * Like play(int), the action_pause intent goes out only when a player exists, and the rows are
	 * always refreshed.
	 */
	public void pause(int pos)
	{
		if (playerService.mPlayer != null) {
					playerService.handleIntent("action_pause", true);
		}
		ArrayList<MusicItem> musicItems = playerService.musicItems;
		arrayAdapter.updateData(musicItems);
	}


	public void playpause(View v) {
	
	

	}
	@Override
	public void onSfBufferingUpdate(MediaPlayer mp, int percent) {
		
		
	}
	@Override
	public void onSfCompletion(MediaPlayer mp) {
		// Reloads the rows so the highlight and buttons follow the service's state after a track
		// ends.
		ArrayList<MusicItem> musicItems = playerService.musicItems;
		arrayAdapter.updateData(musicItems);	
	}
	@Override
	public void onSfError(MediaPlayer mp, int what, int extra) {
	}
	@Override
	public void onSfInfo(MediaPlayer mp, int what, int extra) {
	}
	@Override
	public void onSfSeekComplete(MediaPlayer mp) {
		
	}
	@Override
	public void onSfPrepared(MediaPlayer mp) {
		
		// Reloads the rows once the media is prepared, so the new current item is highlighted.
		ArrayList<MusicItem> musicItems = playerService.musicItems;
		arrayAdapter.updateData(musicItems);
	}
	@Override
	public void onSfVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
	}

	@Override
	public void onSfUpdateController(int position) {
		// The refresh is posted to the UI thread because it updates list views and the
		// controller's button.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<MusicItem> musicItems = playerService.musicItems;
				arrayAdapter.updateData(musicItems);
			}
		});
		
	}
	@Override
	public void castScreen() {
	}

	@Override
	public boolean canPause() {
		// Pausing is offered, but both seek directions are reported as unavailable.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public void destroyPlayer() {
		
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Any exception, including a missing player, reports position 0.
		try {
			
			return playerService.mPlayer.getCurrentPosition();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public int getDuration() {
		// Guarded like getCurrentPosition: closing the notification releases the player.
		return playerService.mPlayer != null ? playerService.mPlayer.getDuration() : 0;
	}

	@Override
	public void hideandshow() {
		
		
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		try {
			// Any exception, including a missing player, reports not playing.
			return playerService.mPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void pause() {
		try {
			if (playerService.mPlayer != null) {
				// action_pause is sent only while the player is actually playing.
				if (playerService.mPlayer.isPlaying()) {
				playerService.handleIntent("action_pause", true);
				}
			}
		} catch (Exception e) {
			Log.e("fragment pause ", "msg :: " + e.toString());
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void seekTo(int pos) {
		try {
			if (playerService.mPlayer != null) {
			// Seeks on the player directly rather than through the service's intents; errors are
			// logged.
			playerService.mPlayer.seekTo(pos);
			}
		} catch (Exception e) {
			Log.e("Mediaplyer seek error", "" + e);
			e.printStackTrace();
		}
		
	}

	@Override
	public void start() {

		try {
			if (playerService.mPlayer != null) {
			// Start goes through the service's action_play intent and only when a player exists.
			playerService.handleIntent("action_play", true);
			}
		} catch (Exception e) {
			Log.e("MediaPlayer error ", "" + e);
		}
	}

	@Override
	public void toggleFullScreen() {
		
	}
}
