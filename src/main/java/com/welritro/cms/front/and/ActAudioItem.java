package com.welritro.cms.front.and;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.ui.ActiWid;

/**
 * Detail screen of a music item: the app/game item screen (details, rating, download,
 * recommendations, comments) plus playback. Play queues the track in KMPlayerservice and opens
 * its queue, ActMusicPlayer. A downloaded track plays decrypted through the service's local stream
 * server, any other through the item's own link; without either there is nothing to play.
 */
public class ActAudioItem extends ActGameItem {
	private String sStreamUrl = "";
	private String sMediaUrl = "";
	KMPlayerservice playerService = null;
	private boolean bBound = false;

	/**
	 * The service is started (so that KMPlayerservice.getInstance() is set for ActMusicPlayer)
	 * and bound to hand it the track.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			playerService = ((KMPlayerservice.LocalBinder) service).getService();
			playMedia();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			playerService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (wig == null)
			return;
		// the item's own link, before a download request replaces it with the download link
		sStreamUrl = wig.sdownloadLink;
		findViewById(R.id.n_item_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startService(new Intent(ActAudioItem.this, KMPlayerservice.class));
				if (playerService != null)
					playMedia();
				else
					bBound = bindService(new Intent(ActAudioItem.this, KMPlayerservice.class), mConnection, Context.BIND_AUTO_CREATE);
			}
		});
		Button btnPlayList = (Button) findViewById(R.id.n_item_playlist);
		btnPlayList.setVisibility(View.VISIBLE);
		btnPlayList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActAudioItem.this, ActMusicPlayer.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (bBound)
			unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	void loadOnline() {
		mSdk.getCommentsOnline(this, wig.sID, 0);
		mSdk.getRecommendResult(this);
	}

	@Override
	void rateItem(String sRate) {
		mSdk.sendRating(this, wig, sRate);
	}

	/**
	 * A track counts as downloaded when its key is stored with status 2 (done) and the file is
	 * there; it is then served as the video player serves cached media:
	 * localhost:9145/<file>?<drm key>_xvx_<size>.
	 */
	@Override
	void showStatus() {
		ActiWid key = mSdk.getKeycontroller().getKeyInfo(wig.sID);
		boolean downloaded = key != null && key.currDwnStatus.equals("2") && FileDownloader.bFileExists(key.sFileName, this);
		if (downloaded)
			sMediaUrl = "http://localhost:9145/" + key.sFileName + "?" + key.sDrmKey + "_xvx_" + key.sMediaSize;
		else
			sMediaUrl = sStreamUrl.startsWith("http") ? sStreamUrl : "";
		((TextView) findViewById(R.id.n_item_status)).setText(downloaded ? "Downloaded" : "");
		btnDownload.setText(wig.ispaid && !wig.bIsPurchased ? "Buy" : "Download");
		btnDownload.setEnabled(!downloaded);
		findViewById(R.id.n_item_play).setVisibility(sMediaUrl.equals("") ? View.GONE : View.VISIBLE);
	}

	private void playMedia() {
		playerService.startMedia(sMediaUrl, "music", wig.sTitle, wig.sSmallImg);
		startActivity(new Intent(this, ActMusicPlayer.class));
	}
}
