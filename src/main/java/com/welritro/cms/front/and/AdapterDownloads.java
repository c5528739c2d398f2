/*
 * Shows the shared download queue held in the static FileDownloader.mDownloadsAl as list rows,
 * each with a title, a thumbnail, a status text or progress bar, and buttons that call the
 * ActDownloads host's continueItem, pauseItem, deleteItem and openItem by position. Row views are
 * recycled through a DwnHolder kept as the view's tag, and each bind sets the buttons' visibility
 * from the download's iStatus. A thumbnail is loaded only when its DownloadObject's initiatedimage
 * flag is set; after a delete click, clickedCancel sets that flag on each row bound up to the last
 * position, so shifted rows load their images again. The constructor's data argument is not
 * stored; count and items always come from the static list.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;

import java.util.ArrayList;

public class AdapterDownloads extends BaseAdapter
{
	private ActDownloads mActivity;

	/**
	 * Static, so every instance shares it and the latest constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Set by a delete click and cleared once the last position has been bound again.
	 */
	boolean clickedCancel = false;

	public AdapterDownloads(ActDownloads a, ArrayList<DownloadObject> data)
	{
		mActivity = a;

		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount()
	{
		// Reads the static queue directly, so the count changes as soon as that list does; the
		// view catches up on the next notifyDataSetChanged.
		return FileDownloader.mDownloadsAl.size();
	}

	@Override
	public DownloadObject getItem(int position)
	{
		return FileDownloader.mDownloadsAl.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean isEmpty()
	{
		if (FileDownloader.mDownloadsAl == null)
		{
			return true;
		} else if (FileDownloader.mDownloadsAl.size() <= 0)
		{
			return true;
		}

		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final DownloadObject down = FileDownloader.mDownloadsAl.get(position);

		// For example with 3 downloads, after a delete the rows at 0, 1 and 2 are flagged for an
		// image reload, and binding position 2 clears clickedCancel; a last row never bound keeps
		// the flag set until it is.
		if (clickedCancel)
		{
			down.initiatedimage = true;
			if (position == getCount() - 1)
			{
				clickedCancel = false;

			}

		}

		try
		{

			DwnHolder m;

			// A recycled row already carries its holder, so the findViewById lookups are done only
			// when a row is first inflated.
			if (convertView != null)
			{

				m = (DwnHolder) convertView.getTag();

			} else
			{

				convertView = inflater.inflate(R.layout.n_layout_download_progress, null);

				m = new DwnHolder();

				m.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				m.btn_continue = (Button) convertView.findViewById(R.id.btn_continue);
				m.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
				m.btn_opencontet = (Button) convertView.findViewById(R.id.btn_opencontet);
				m.tvTitle = (TextView) convertView.findViewById(R.id.title);

				m.pbr = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				m.tvStatus = (TextView) convertView.findViewById(R.id.speed);
				m.imv = (ImageView) convertView.findViewById(R.id.imageView1);

				convertView.setTag(m);

			}


			if (position < FileDownloader.mDownloadsAl.size())
			{
				// Tags and listeners are set again on every bind, so a recycled row acts on the
				// position it now shows.
				m.btn_continue.setTag(position);
				m.btn_continue.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer iPos = (Integer) v.getTag();
						mActivity.continueItem(iPos);

					}
				});

				m.btn_pause.setTag(position);
				m.btn_pause.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mActivity != null)
						{
							Integer iPos = (Integer) v.getTag();
							mActivity.pauseItem(iPos);
						}
					}
				});

				m.btn_delete.setTag(position);
				m.btn_delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Set before deleteItem so the rebinds that follow reload thumbnails for
						// rows whose positions shifted.
						clickedCancel = true;

						Integer iPos = (Integer) v.getTag();
						mActivity.deleteItem(iPos);

					}
				});

				m.btn_opencontet.setTag(position);
				m.btn_opencontet.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Integer iPos = (Integer) v.getTag();
						mActivity.openItem(iPos);

					}
				});
			}

			// The flag is cleared right away, so repeated binds such as progress updates do not
			// reload the image.
			if (down.initiatedimage)
			{
				down.initiatedimage = false;

				// sSmallImg is used when it is non-empty and starts with "http"; otherwise
				// sThumbURL is loaded.
				if (down.mWig.sSmallImg.length() > 0 && down.mWig.sSmallImg.startsWith("http"))
				{
					VCmsSDK.displayImage(down.mWig.sSmallImg, m.imv,mActivity.getApplicationContext());
				} else
					{
					VCmsSDK.displayImage(down.mWig.sThumbURL, m.imv,mActivity.getApplicationContext());
				}

			}

			m.tvTitle.setText(down.mWig.sTitle);
			// only a completed download (status 2) hides delete; a recycled row may come from one
			m.btn_delete.setVisibility(View.VISIBLE);

			// status 1: downloading
			if (down.iStatus != FileDownloader.DOWNLOAD_STATUS_DOWNLOADING)
			{
				m.tvTitle.setVisibility(View.VISIBLE);
				m.pbr.setVisibility(View.INVISIBLE);
				m.tvStatus.setVisibility(View.VISIBLE);

				// Each non-downloading status shows its text with the progress bar hidden; only a
				// successful download offers Open and hides Delete.
				if (down.iStatus == FileDownloader.DOWNLOAD_STATUS_NOTSTARTED)
				{
					m.btn_opencontet.setVisibility(View.GONE);
					m.btn_pause.setVisibility(View.GONE);
					m.btn_continue.setVisibility(View.GONE);

					m.tvStatus.setText("Download Queued");

				} else if (down.iStatus == FileDownloader.DOWNLOAD_STATUS_SUCCESS)
				{
					m.btn_pause.setVisibility(View.GONE);
					m.btn_continue.setVisibility(View.GONE);
					m.btn_delete.setVisibility(View.GONE);
					m.btn_opencontet.setVisibility(View.VISIBLE);

					m.tvStatus.setText("Downloaded Successfully");

				} else if (down.iStatus == FileDownloader.DOWNLOAD_STATUS_FAILED)
				{

					// Failed, paused and cancelled downloads all offer Continue and hide Open and
					// Pause.
					m.btn_opencontet.setVisibility(View.GONE);
					m.btn_pause.setVisibility(View.GONE);
					m.btn_continue.setVisibility(View.VISIBLE);

					m.tvStatus.setText("Download Failed");

				} else if (down.iStatus == FileDownloader.DOWNLOAD_STATUS_PAUSE)
				{
					m.btn_opencontet.setVisibility(View.GONE);
					m.tvStatus.setText("Download Paused");
					m.btn_pause.setVisibility(View.GONE);
					m.btn_continue.setVisibility(View.VISIBLE);

				} else if (down.iStatus == FileDownloader.DOWNLOAD_STATUS_CANCEL)
				{
					m.btn_opencontet.setVisibility(View.GONE);
					m.btn_pause.setVisibility(View.GONE);
					m.btn_continue.setVisibility(View.VISIBLE);

					m.tvStatus.setText("Download Cancelled");

				} else
				{
					m.tvStatus.setText("Unknown");
				}

			} else
			{
				m.tvTitle.setVisibility(View.VISIBLE);
				m.pbr.setVisibility(View.VISIBLE);
				m.tvStatus.setVisibility(View.INVISIBLE);

				m.btn_opencontet.setVisibility(View.GONE);
				m.btn_pause.setVisibility(View.VISIBLE);
				m.btn_continue.setVisibility(View.GONE);

				// Game content hides both Pause and Continue while downloading.
				if (down.mWig.sCtype.equalsIgnoreCase("game") || down.mWig.sCtype.equalsIgnoreCase("game"))
				{
					m.btn_continue.setVisibility(View.GONE);
					m.btn_pause.setVisibility(View.GONE);
				}

				// A percent from 0 to 99 is shown in the title and on the bar, for example 42
				// gives "(42%) " before the title; any other value switches the bar to
				// indeterminate and shows "Downloading".
				if (down.iPercent >= 0 && down.iPercent < 100)
				{
					m.tvTitle.setText("(" + Integer.toString(down.iPercent) + "%) " + down.mWig.sTitle);
					m.pbr.setProgress(down.iPercent);

				} else
				{
					m.tvTitle.setText("( Unknown Size ) " + down.mWig.sTitle);
					m.pbr.setIndeterminate(true);

					m.tvStatus.setVisibility(View.VISIBLE);
					m.tvStatus.setText("Downloading");

				}
			}

		} catch (Exception e)
		{

		}

		// Any exception while binding is dropped, and the view is returned as far as it was
		// filled.
		return convertView;
	}

	/**
	 * Holds a row's child views so a recycled row can be rebound without repeated findViewById
	 * calls.
	 */
	public class DwnHolder
	{
		Button btn_delete = null;
		Button btn_continue = null;
		Button btn_pause = null;
		Button btn_opencontet = null;

		TextView tvTitle = null;
		ProgressBar pbr = null;
		TextView tvStatus = null;

		ImageView imv = null;
	}

}
