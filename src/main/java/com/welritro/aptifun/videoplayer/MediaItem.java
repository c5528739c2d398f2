package com.welritro.aptifun.videoplayer;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One cached media file served by StreamServer. The body after the 20-byte header is AES/CTR
 * keyed by the first 16 bytes of SHA-256(drm key); the counter block for plaintext offset p is
 * the 16-byte big-endian integer p/16, so any block can be decrypted on its own.
 */
public class MediaItem {
	private SecretKeySpec mKey;

	/**
	 * AES-128 key: the first 16 of the 32 SHA-256 bytes of the UTF-8 drm key.
	 */
	public MediaItem(String drmKey) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(drmKey.getBytes(Charset.forName("UTF-8")));
		mKey = new SecretKeySpec(hash, 0, 16, "AES");
	}

	/**
	 * Decrypts length bytes of buf that sit at the absolute plaintext offset position.
	 */
	public byte[] blockDecrypt(Long position, byte[] buf, int length) {
		try {
			long pos = position.longValue();
			byte[] counter = new byte[16];
			long block = pos / 16;
			// The block index fills the low 8 bytes big-endian and the high 8 stay zero. Example:
			// offset 37 gives block 2, so the counter ends in 0x02.
			for (int i = 15; i >= 8; i--) {
				counter[i] = (byte) block;
				block >>>= 8;
			}
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(counter));
			// This starts mid-block. For offset 37 the first 5 keystream bytes are consumed so
			// that buf[0] meets keystream byte 5 of block 2.
			int skip = (int) (pos % 16);
			if (skip > 0) {
				cipher.update(new byte[skip]);
			}
			return cipher.update(buf, 0, length);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[length];
		}
	}
}
