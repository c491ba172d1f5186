/*
 * Builds enum item lists, keyed by enum type, from one or more XML resources. load parses the
 * resources in array order with parseXml and merges the maps, so a type defined in a later
 * resource replaces the list from an earlier one. The resources come from the varargs constructor
 * or from setResources, and must be set before load is called.
 */
package com.mellelin.platform.enumerable.loader;

import com.mellelin.platform.enumerable.EnumItem;
import com.mellelin.platform.enumerable.PlainEnumItem;

import java.io.IOException;
import java.io.InputStream;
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

/**
 *
 * xml枚举加载器
 * 
 */

public class XmlEnumLoader implements EnumLoader {
    private Resource[] resources;
    public void setResources(Resource... resources) {
        this.resources = resources;
    }
    public XmlEnumLoader(){}
    public XmlEnumLoader(Resource... resources){
        this.resources = resources;
    }

    @Override
    public Map<String, List<EnumItem>> load() {
        Map<String,List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
        for(Resource resource:this.resources){
            result.putAll(parseXml(resource));
        }
        return result;
    }

    /**
     * Expects a root element whose enum children carry a type attribute and hold entry children
     * with code, name, nameI18N, index and nextType attributes. Other children of the root are not
     * read.
     */
    private Map<String,List<EnumItem>> parseXml(Resource resource){
           Map<String,List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
         //创建一个解析器
        SAXReader reader = new SAXReader();
        //禁止解析外部实体
        try {
            // These features turn off external general entities, external parameter entities and
            // loading of external DTDs before the document is read. The parse therefore does not
            // pull in content referenced from inside the XML.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        //得到Document对象
        Document doc = null;
        // The stream is closed by try-with-resources. Read and parse failures are rethrown
        // unchecked with the resource named, so one bad file stops the whole load.
        try (InputStream in = resource.getInputStream()) {
              doc = reader.read(in);
        } catch (DocumentException e) {
            throw new RuntimeException("cannot parse enum resource:" + resource, e);
        } catch (IOException e) {
            throw new RuntimeException("cannot read enum resource:" + resource, e);
        }
        //得到根节点
        Element root=doc.getRootElement();
        List<?> cblist = root.elements("enum");
        //遍历子节点，属性，得到相应数据
        for(int i= 0;i<cblist.size();i++){
            Element cbinfo=(Element)cblist.get(i);
            String type = cbinfo.attributeValue("type");
            List<EnumItem> items = new ArrayList<EnumItem>();
            List<?> entries = cbinfo.elements("entry");
             for(int j=0;j<entries.size();j++){
                 Element eninfo=(Element)entries.get(j);
                 String code = eninfo.attributeValue("code");
                 String name = eninfo.attributeValue("name");
                 String nameI18N = eninfo.attributeValue("nameI18N");
                 // A missing index attribute gives 0, and a non-numeric one makes Integer.valueOf
                 // throw NumberFormatException. Entries keep their document order; they are not
                 // sorted by index.
                 int index = 0;
                 if(null != eninfo.attributeValue("index")){
                	 index = Integer.valueOf(eninfo.attributeValue("index"));
                 }
                 String nextType = eninfo.attributeValue("nextType");
                 EnumItem item = new PlainEnumItem(type, code, name, nameI18N, index,nextType);
                 items.add(item);
            }
            // A second enum element with the same type in one file replaces the first one's list.
            result.put(type, items);
        }
        return result;
    }
}
