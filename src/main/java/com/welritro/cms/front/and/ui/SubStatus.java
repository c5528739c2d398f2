package com.welritro.cms.front.and.ui;

/**
 * Subscription status of a number as VCmsSDK.checkUserStatus reads it: status code, message and
 * the CG (charging page) url.
 */
public class SubStatus {
	/**
	 * Stays -1 until setStatus is called. message and cgUrl start empty.
	 */
	private int status = -1;
	private String message = "";
	private String cgUrl = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCgUrl() {
		return cgUrl;
	}

	public void setCgUrl(String cgUrl) {
		this.cgUrl = cgUrl;
	}
}
