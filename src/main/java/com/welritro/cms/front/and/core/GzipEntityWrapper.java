package com.welritro.cms.front.and.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A gzip-encoded reply whose content reads unzipped; its length is unknown until read.
 */
public class GzipEntityWrapper extends HttpEntityWrapper {

	public GzipEntityWrapper(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public InputStream getContent() throws IOException {
		// Each call wraps the wrapped entity's content in a new unzipping stream. Content that is
		// not gzip throws IOException here.
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		// -1 means unknown length. The wrapped length would count compressed bytes.
		return -1;
	}
}
