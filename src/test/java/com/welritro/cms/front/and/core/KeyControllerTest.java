/*
 * Exercises KeyController's local store through Robolectric's application context: DRM key rows
 * with their licence limits and download state, the wish list, and a bulk insert that fails
 * midway. Each test builds its own controller, and item fills every field the store reads.
 */
package com.welritro.cms.front.and.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class KeyControllerTest {

	/**
	 * Licence values are 3 days, 5 plays, 60 time and type 1; a null id is passed to make an
	 * insert fail.
	 */
	private static ActiWid item(String id) {
		ActiWid w = new ActiWid();
		w.sID = id;
		w.sTitle = "Title " + id;
		w.sDrmKey = "drm" + id;
		w.days = "3";
		w.plays = "5";
		w.time = "60";
		w.sCurrentLicenseType = "1";
		return w;
	}

	@Test
	public void insertUpdateAndExpiry() {
		KeyController kc = new KeyController(RuntimeEnvironment.getApplication());
		long before = System.currentTimeMillis();
		kc.insertKey(item("7"));
		ActiWid stored = kc.getKeyInfo("7");
		assertEquals("drm7", stored.sDrmKey);
		// A new key row starts with download status "-1".
		assertEquals("-1", stored.currDwnStatus);
		assertEquals("5", stored.plays);
		assertEquals("1", stored.sCurrentLicenseType);
		long threeDays = 3L * 24 * 60 * 60 * 1000;
		// expDate is insert time plus days: 3 days is 259200000 ms, bounded by clock readings
		// taken before and after the insert.
		assertTrue(stored.expDate >= before + threeDays && stored.expDate <= System.currentTimeMillis() + threeDays);

		HashMap<String, String> change = new HashMap<String, String>();
		change.put("contentID", "7");
		change.put("downloadStatus", "2");
		change.put("seekTo", "1234");
		// Returns the number of rows changed, one for id 7; fields absent from the map keep their
		// values, as the drm key check shows.
		assertEquals(1, kc.updateKey(change));
		stored = kc.getKeyInfo("7");
		assertEquals("2", stored.currDwnStatus);
		assertEquals("1234", stored.seekTo);
		assertEquals("drm7", stored.sDrmKey);
		assertNull(kc.getKeyInfo("8"));
	}

	@Test
	public void wishListDelete() {
		KeyController kc = new KeyController(RuntimeEnvironment.getApplication());
		kc.insertWishItem(item("1"));
		kc.insertWishItem(item("2"));
		assertEquals(2, kc.getWishList().size());
		// Deleting by id returns true and leaves item 2 as the only row.
		assertTrue(kc.deleteWishListItem("1"));
		assertEquals(1, kc.getWishList().size());
		assertEquals("2", kc.getWishList().get(0).sID);
	}

	/** A bulk insert that fails on an item ends its transaction, so the key store stays usable. */
	@Test
	public void failedBulkInsertEndsItsTransaction() {
		KeyController kc = new KeyController(RuntimeEnvironment.getApplication());
		ArrayList<ActiWid> restored = new ArrayList<ActiWid>();
		// The null id makes the insert throw, which the test expects.
		restored.add(item(null));
		try {
			kc.insertAlltranscs(restored);
			fail();
		} catch (RuntimeException expected) {
		}
		// The transaction must have been ended even though the insert threw.
		assertFalse(kc.getWritableDatabase().inTransaction());
	}
}
