/*
 * Builds an encrypted media file in the format StreamServer reads, writes it into the app's file
 * cache, starts the server on a local port and checks that an HTTP Range request gets a 206 answer
 * carrying the matching slice of decrypted bytes.
 */
package com.welritro.aptifun.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welritro.cms.front.and.core.VCmsFileCache;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamServerTest {

	@Test
	public void rangeRequestAnswersTheDecryptedBytesOfThatRange() throws Exception {
		byte[] plain = new byte[5000];
		new Random(7).nextBytes(plain);
		String drmKey = "0123456789abcdef";
		// The stand-in CMS's media format: "WXSTREAM", plaintext length, 4 zero bytes, AES/CTR body.
		Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
		// The AES key is the first 16 bytes of the SHA-256 digest of the DRM key string, so the
		// server has to derive it the same way for the decrypted bytes to match.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(drmKey.getBytes(StandardCharsets.UTF_8));
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
		// The header is 20 bytes: 8 for the tag, 8 for the long length and 4 for the int; CTR adds
		// no padding, so the body stays 5000 bytes and the file is 5020.
		byte[] file = ByteBuffer.allocate(20 + plain.length).put("WXSTREAM".getBytes(StandardCharsets.UTF_8))
				.putLong(plain.length).putInt(0).put(c.doFinal(plain)).array();
		Files.write(new File(VCmsFileCache.getSavePath(RuntimeEnvironment.getApplication()) + "U3RyZWFt").toPath(), file);

		StreamServer server = new StreamServer(9145);
		server.start();
		try {
			// The query carries the DRM key and the whole file length, 5020, joined by _xvx_.
			HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:9145/U3RyZWFt?" + drmKey + "_xvx_" + file.length)
					.openConnection();
			// An open range from 1001 covers plain bytes 1001 to 4999, which is 3999 bytes, as the
			// Content-Range check spells out.
			con.setRequestProperty("Range", "bytes=1001-");
			assertEquals(HttpURLConnection.HTTP_PARTIAL, con.getResponseCode());
			assertEquals("bytes 1001-4999/5000", con.getHeaderField("Content-Range"));
			assertArrayEquals(Arrays.copyOfRange(plain, 1001, 5000), con.getInputStream().readAllBytes());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop();
		}
	}
}
