/*
 * Key-value store backed by one XML file. Each read and write re-parses the file and looks up the
 * first item element with the key, and each write saves the whole document back at once. All
 * instances lock on the class, so reads and read-modify-write cycles from different instances in
 * one process do not interleave.
 */
package com.melvaren.le.tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * 本地配置文件 config.xml：每项存为 <item key="" value=""/>，写入后立即保存；
 * 每次读写前重新读取文件，各界面各自持有的实例都看到同一份最新内容
 */
public class DOMXmlTool {
	private File file;
	private Document document;

	private DOMXmlTool(File file) {
		this.file = file;
	}

	public static DOMXmlTool getDocument(String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// Creates only the folder; the file is first written by the first addAttrData.
			folder.mkdirs();
		}
		return new DOMXmlTool(new File(folder, fileName));
	}

	// 没有该项时返回 ""
	public String getAttrData(String key) {
		synchronized (DOMXmlTool.class) {
			reload();
			Element item = find(key);
			return item == null ? "" : item.getAttribute("value");
		}
	}

	public void addAttrData(String key, String value) {
		synchronized (DOMXmlTool.class) {
			reload();
			Element item = find(key);
			if (item == null) {
				item = document.createElement("item");
				item.setAttribute("key", key);
				document.getDocumentElement().appendChild(item);
			}
			// A null value is saved as an empty string, which getAttrData cannot tell apart from a
			// missing key.
			item.setAttribute("value", value == null ? "" : value);
			save();
		}
	}

	private void reload() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A missing or zero-length file starts a fresh document with a config root, so the
			// first write creates the file.
			if (file.exists() && file.length() > 0) {
				document = factory.newDocumentBuilder().parse(file);
			} else {
				document = factory.newDocumentBuilder().newDocument();
				document.appendChild(document.createElement("config"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Element find(String key) {
		NodeList items = document.getDocumentElement().getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// On duplicate keys, the earliest item in document order wins for both reads and
			// writes.
			if (item.getAttribute("key").equals(key)) {
				return item;
			}
		}
		return null;
	}

	private void save() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
