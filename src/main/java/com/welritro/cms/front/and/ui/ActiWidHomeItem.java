/*
 * Adds nothing and keeps all ActiWid defaults, including iColSpan 1.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidHomeItem extends ActiWid {
}
