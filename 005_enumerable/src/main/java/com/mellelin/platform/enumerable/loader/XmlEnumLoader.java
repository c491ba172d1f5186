package com.mellelin.platform.enumerable.loader;

import com.mellelin.platform.enumerable.EnumItem;
import com.mellelin.platform.enumerable.PlainEnumItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

public class XmlEnumLoader implements EnumLoader {
	private Resource[] resources;
	public void setResources(Resource... resources) {
		this.resources = resources;
	}
	public XmlEnumLoader(){}
	public XmlEnumLoader(Resource... resources){
		this.resources = resources;
	}
	public Map<String, List<EnumItem>> load() {
		Map<String,List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
		for(Resource resource : resources){
			// A type defined in a later resource replaces the whole list from earlier ones;
			// entries are not merged.
			result.putAll(parseXml(resource));
		}
		return result;
	}
	private Map<String, List<EnumItem>> parseXml(Resource resource) {
		Map<String,List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
		SAXReader reader = new SAXReader();
		// do not resolve external entities or DTDs
		try {
			// If the parser rejects a feature, the error is printed and parsing goes on without
			// it.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document doc = null;
		try {
			doc = reader.read(resource.getInputStream());
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Element root = doc.getRootElement();
		List<?> cblist = root.elements("enum");
		for (int i = 0; i < cblist.size(); i++) {
			Element cbinfo = (Element) cblist.get(i);
			String type = cbinfo.attributeValue("type");
			List<EnumItem> items = new ArrayList<EnumItem>();
			List<?> entrys = cbinfo.elements("entry");
			for (int j = 0; j < entrys.size(); j++) {
				Element eninfo = (Element) entrys.get(j);
				String code = eninfo.attributeValue("code");
				String name = eninfo.attributeValue("name");
				String nameI18N = eninfo.attributeValue("nameI18N");
				// Index is the entry's zero-based position within its enum element, e.g. the third
				// entry gets 2.
				EnumItem item = new PlainEnumItem(type, code, name, nameI18N,j);
				items.add(item);
			}
			// A repeated type in the same file keeps only its last enum element.
			result.put(type, items);
		}
		return result;
	}
}
