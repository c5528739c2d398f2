/*
 * Defines the callback that receives numeric status codes, 101 to 119, as the cmd argument of
 * onAction, together with those codes. Most operations have a success code and a failure code.
 */
package com.welritro.cms.front.and.core;

public class VCmsSDKListener {
	/**
	 * A single callback carries every status. Implementations dispatch on cmd and interpret arg
	 * according to the code.
	 */
	public interface OnDoActionListener {
        void onAction(int cmd, Object arg);
    }
	
	public static final int STATUS_ONLINE_FETCH_SUCCESSFUL = 101;
	public static final int STATUS_ONLINE_FETCH_FAILED = 102;
	public static final int STATUS_ONLINE_FETCH_MORE_SUCCESSFUL = 103;
	public static final int STATUS_ONLINE_FETCH_MORE_FAILED = 104;	
	/**
	 * This network failure code has no matching success code.
	 */
	public static final int STATUS_ONLINE_NETWORK_FAILED = 105;
	public static final int STATUS_ONLINE_RECOMMEND_LIST_SUCCESS = 106;
	public static final int STATUS_ONLINE_RECOMMEND_LIST_FAIL = 107;
	
	/**
	 * From here on, the failure code sometimes comes before the success code, so the parity of a
	 * code does not tell success from failure. Compare against the named constants instead.
	 */
	public static final int STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS = 108;
	public static final int STATUS_ONLINE_FETCH_SUCCESSFUL_ALL_DOWNLOADS = 109;
	public static final int STATUS_ONLINE_RESTORE_SUCCESS = 110;
	public static final int STATUS_ONLINE_RESTORE_FAIL = 111;

	public static final int STATUS_ONLINE_GCM_FETCH_SUCCESS = 112;
	public static final int STATUS_ONLINE_GCM_FETCH_FAIL = 113;
  
    /**
     * The ad, comments and tag codes follow the fail-then-success order, for example 114 for fail
     * and 115 for success.
     */
    public static final int STATUS_ONLINE_ADFETCHING_FAIL = 114;
	public static final int STATUS_ONLINE_ADFETCHING_SUCCESS = 115;
	public static final int STATUS_ONLINE_COMMENTS_FAIL = 116;
	public static final int STATUS_ONLINE_COMMENTS_SUCCESS = 117;
	public static final int STATUS_TAGS_FETCH_FAILED = 118;
	public static final int STATUS_TAGS_FETCH_SUCCESSFUL = 119;
	

	
}
