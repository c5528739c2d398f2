package com.welritro.cms.front.and;

/**
 * The about-us links of ActAboutus (FAQ, terms, feedback): the page of CONTENT_URL titled
 * CONTENT_TITLE, shown as ActWebview shows it.
 */
public class ActWebviewAboutUs extends ActWebview {
}
