// Stand-in for Cling's LastChangeParser: reads the <Event><InstanceID val="N"><Variable val="..."/>... XML of a
// LastChange event; each service's subclass turns the variables it knows into values.
package org.fourthline.cling.support.lastchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class LastChangeParser {

    public Map<Integer, List<Object>> parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element event = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Map<Integer, List<Object>> instances = new HashMap<>();
        NodeList instanceNodes = event.getElementsByTagNameNS("*", "InstanceID");
        for (int i = 0; i < instanceNodes.getLength(); i++) {
            Element instance = (Element) instanceNodes.item(i);
            List<Object> values = new ArrayList<>();
            for (Node n = instance.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Object value = createValue(n.getLocalName(), ((Element) n).getAttribute("val"));
                if (value != null) values.add(value);
            }
            instances.put(Integer.parseInt(instance.getAttribute("val")), values);
        }
        return instances;
    }

    /** The evented value of the named variable, null for a variable this service's parser doesn't know. */
    protected abstract Object createValue(String name, String val);
}
