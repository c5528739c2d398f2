/*
 * Lets a registered user see and change their profile. The name and picture start from the
 * VCMSUser statics. Saving a name first writes it back to VCMSUser.vUserName and then sends it.
 * The picture is picked through a content chooser and decoded to a bitmap in onActivityResult. It
 * is shown and uploaded only when decoding succeeds.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.io.InputStream;

/**
 * Profile of a registered user: picture, location and name. A new name or picture goes to the
 * CMS through VCmsSDK.sendProUpdate (option 0 name, 1 image).
 */
public class ActUserProfile extends ActionBarActivity {
	/**
	 * The request code that onActivityResult checks, so results from other requests are ignored.
	 */
	static final int PICK_IMAGE = 1;
	VCmsSDK mSdk = null;
	EditText proName;
	ImageView proPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_userprofile);
		mSdk = VCmsSDK.getInstance(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Profile");
		VCmsUtils.setCommonActionBar(this, toolbar);

		proName = (EditText) findViewById(R.id.pro_name);
		proName.setText(VCMSUser.vUserName);
		((TextView) findViewById(R.id.pro_loc)).setText(VCMSUser.vUserLoc);
		proPic = (ImageView) findViewById(R.id.pro_pic);
		// Without a stored image URL the layout's default picture stays.
		if (!VCMSUser.vUserimg.equalsIgnoreCase(""))
			VCmsSDK.displayImage(VCMSUser.vUserimg, proPic, getApplicationContext());
	}

	/** Save button (layout onClick). */
	public void saveName(View v) {
		String sName = proName.getText().toString().trim();
		// Trimming first means a name made only of spaces is rejected too.
		if (sName.equals("")) {
			Toast.makeText(this, "Please enter your name.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Updated locally before the request, so other screens show the new name at once.
		VCMSUser.vUserName = sName;
		mSdk.sendProUpdate(this, sName, 0, null);
		// The toast does not wait for the CMS to confirm the update.
		Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
	}

	/** Picture tap (layout onClick): picks an image, sent in onActivityResult. */
	public void changePicture(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result with no URI leaves the picture
		// unchanged.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// decodeStream returns null for data that is not a decodable image; nothing is then
			// shown or sent.
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp != null) {
				proPic.setImageBitmap(bmp);
				// An image update sends an empty name with option 1.
				mSdk.sendProUpdate(this, "", 1, bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
