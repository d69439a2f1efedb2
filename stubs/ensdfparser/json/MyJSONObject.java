// Replacement of the maker's JSON object, written from this project's callers only:
// a json-simple JSONObject with a typed get, a file writer and a sort of its entries.
package ensdfparser.json;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

@SuppressWarnings({ "unchecked", "serial" })
public class MyJSONObject extends JSONObject {
	private LinkedHashMap<String, Object> sortedMap = null;

	public MyJSONObject() {
		super();
	}

	public MyJSONObject(JSONObject obj) {
		super();
		putAll(obj);
	}

	/** the value of key as the type named: "I" an int (a parsed JSON number is a Long) */
	public Object get(String key, String type) {
		Object v = get(key);
		if (type.equals("I") && v instanceof Number) return ((Number) v).intValue();
		return v;
	}

	/** write this object as JSON text to the file */
	public void writeJSONFile(String path) throws java.io.IOException {
		try (FileWriter out = new FileWriter(path)) {
			out.write(toJSONString());
		}
	}

	/** keep the entries ordered by the comparator (read by getSortedMap) */
	public void sortByComparator(Comparator<Map.Entry<String, Object>> comparator) {
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(entrySet());
		list.sort(comparator);
		sortedMap = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : list) sortedMap.put(e.getKey(), e.getValue());
	}

	/** the entries in the order of the last sortByComparator, or as they are when never sorted */
	public LinkedHashMap<String, Object> getSortedMap() {
		if (sortedMap == null) return new LinkedHashMap<String, Object>(this);
		return sortedMap;
	}
}
