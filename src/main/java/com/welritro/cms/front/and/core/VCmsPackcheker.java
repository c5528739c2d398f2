/*
 * Reacts to a broadcast by taking a package name from the Intent's data string. It then deletes
 * the downloaded file of every App or Game row whose package name matches and whose file exists in
 * the downloads folder.
 */
package com.welritro.cms.front.and.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welritro.cms.front.and.ui.ActiWid;

import java.io.File;
import java.util.ArrayList;

public class VCmsPackcheker extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
    	String packageName = "";
    	if(intent != null)
            packageName = intent.getDataString().substring(8);

    	VCmsSDK sdk = VCmsSDK.getInstance(context);
    	ArrayList<ActiWid> widRows = sdk.getKeycontroller().getTotalRows();
    	// Delete the downloaded file of any app or game whose package name matches.
    	if(widRows != null && packageName != null && !packageName.equals("")) {
    		for (int i = 0; i < widRows.size(); i++) {
    			ActiWid row = widRows.get(i);
    			// Only rows typed "Game", "Games" or "App" are considered, compared
    			// case-insensitively.
    			if ((row.sCtype.equalsIgnoreCase("Game") || row.sCtype.equalsIgnoreCase("App") || row.sCtype.equalsIgnoreCase("Games"))) {
    				String pName = row.sPackageName;
    				if(pName.equalsIgnoreCase(packageName)) {
    					boolean bFileExists = FileDownloader.bFileExists(row.sFileName, context);
    					if(bFileExists) {
    						// This relies on getSavePath ending in "/". A failed delete is only
    						// printed, and the loop goes on to the next row.
    						String fileLoc = VCmsFileCache.getSavePath(context)+row.sFileName;
    						try {
    							File file = new File(fileLoc);
    							file.delete();
    						}catch(Exception ex) {
    							ex.printStackTrace();
    						}
    					}
    				}
    			}
    		}
    	}
    }
}
