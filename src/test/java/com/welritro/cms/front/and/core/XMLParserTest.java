/*
 * Checks XMLParser's DOM helpers: getDomElement parses a string into a Document or gives null on
 * malformed input, and getValue returns the text of the first matching descendant or the default.
 */
package com.welritro.cms.front.and.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	@Test
	public void firstMatchAtAnyDepthAndDefaults() {
		XMLParser p = new XMLParser();
		Document doc = p.getDomElement("<?xml version=\"1.0\"?><r><items><item><title>A</title><x><title>B</title></x></item>"
				+ "<item><title>C</title><empty/></item></items></r>");
		Element root = doc.getDocumentElement();
		// In document order A comes before the nested B, so the first match wins at any depth.
		assertEquals("A", p.getValue(root, "title", "d"));
		Element second = (Element) root.getElementsByTagName("item").item(1);
		assertEquals("C", p.getValue(second, "title", "d"));
		assertEquals("d", p.getValue(second, "missing", "d"));
		// An element with no text gives the default, as a missing tag or a null element does.
		assertEquals("d", p.getValue(second, "empty", "d"));
		assertEquals("d", p.getValue(null, "title", "d"));
	}

	@Test
	public void malformedXmlGivesNull() {
		assertNull(new XMLParser().getDomElement("<r><item></r>"));
	}
}
