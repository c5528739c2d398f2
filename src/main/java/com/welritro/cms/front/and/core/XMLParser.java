/*
 * Loads XML text from a local file, parses an XML string into a DOM Document, and pulls the text
 * of the first element with a given tag out of a parent element. Callers typically chain
 * getXMLFromLocal, then getDomElement, then getValue, which delegates to getElementValue. Failures
 * never throw: reading yields an empty string, parsing yields null, and lookups yield the caller's
 * default.
 */
package com.welritro.cms.front.and.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

	public String getXMLFromLocal(File file) {
		String sContent = "";

		try {
			if (file.exists()) {

				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(file)))) {

					StringBuffer sb = new StringBuffer();
					String line = null;
					// Each line is re-joined with "\n", so the result always ends with a newline
					// when the file has content; a missing file or any read error returns "".
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					sContent = sb.toString();
				}
			}
		} catch (Exception _ex) {
			sContent = "";
		}

		return sContent;
	}

	public Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Coalescing turns CDATA into text and merges it with neighbouring text, so
		// getElementValue usually sees a single text child.
		dbf.setCoalescing(true);
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			// Configuration, syntax and read errors are all logged and reported the same way, by
			// returning null.
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
		return doc;
	}

	public final String getElementValue(Node elem, String defValue) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				// Only the first text or CDATA child is returned; for <a>x<b/>y</a> the result is
				// "x", and an element with no such child gives defValue.
				for (child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE
							|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return defValue;
	}

	public String getValue(Element item, String str, String defValue) {

		String sRet = "";

		try {
			NodeList n = item.getElementsByTagName(str);
			// If no element matches, item(0) is null and getElementValue returns defValue; a null
			// item throws here and the catch also yields defValue.
			sRet = this.getElementValue(n.item(0), defValue);
		} catch (Exception _ex) {
			sRet = defValue;
		}

		return sRet;

	}
}
