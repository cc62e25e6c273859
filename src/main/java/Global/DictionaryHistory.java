/*
 * Stores a word lookup history as an XML file under the app's file path. readXml parses every item
 * element into a word/explain map. writeXml rebuilds the whole file from a list and replaces what
 * was there. Both keep the order they are given, so the caller decides which entry comes first.
 */
package Global;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * 词典查词历史，存为 Report/DictionaryHistory.xml：<history><item word="" explain=""/>...</history>
 */
public class DictionaryHistory {
	private File file;

	public DictionaryHistory() {
		// The path is read once, at construction, and joined directly onto the base path with no
		// separator added.
		file = new File(Function.getFilePath() + "Report/DictionaryHistory.xml");
	}

	// 每项是含 "word"、"explain" 的 Map，最新的在前；文件不存在或读不出时返回空列表
	public List<Map<String, Object>> readXml() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!file.exists() || file.length() == 0) {
			return list;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			// getElementsByTagName finds items at any depth in document order. A missing attribute
			// reads as an empty string.
			NodeList items = document.getDocumentElement().getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("word", item.getAttribute("word"));
				map.put("explain", item.getAttribute("explain"));
				list.add(map);
			}
		} catch (Exception e) {
			// A parse failure happens before any item is added, so the caller gets the empty list.
			e.printStackTrace();
		}
		return list;
	}

	public void writeXml(List<Map<String, Object>> list) {
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("history");
			document.appendChild(root);
			for (Map<String, Object> map : list) {
				Element item = document.createElement("item");
				// String.valueOf turns a missing or null value into the text "null", which is
				// stored as it is.
				item.setAttribute("word", String.valueOf(map.get("word")));
				item.setAttribute("explain", String.valueOf(map.get("explain")));
				root.appendChild(item);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			// A failure while writing is only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}
}
