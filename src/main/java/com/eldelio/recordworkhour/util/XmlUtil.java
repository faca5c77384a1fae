/*
 * Converts between a flat map of strings and an XML document whose root holds one element per
 * entry. mapToXml builds a DOM tree under an <xml> root and serializes it with an indenting
 * Transformer; doXMLParse reads such a document with JDOM, external entities switched off, and
 * maps each child of the root to its text, passing nested children to getChildrenText, which
 * writes them back out as markup.
 */
package com.eldelio.recordworkhour.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * xml与map互相转换
 */
public class XmlUtil {

    /**
     * Keys become element names in the map's iteration order, so a key that is not a legal XML
     * name makes createElement fail; null values become empty text and the rest are trimmed, e.g.
     * {"a":" 1 "} yields <a>1</a> under <xml>.
     */
    public static String mapToXml(Map<String,String> textMap){
        
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        Document document = documentBuilder.newDocument();
        Element root = document.createElement("xml");
        document.appendChild(root);
        for(String key : textMap.keySet()){
            String value = textMap.get(key);
            if(value==null){
                value = "";
            }
            value=value.trim();
            Element filed = document.createElement(key);
            filed.appendChild(document.createTextNode(value));
            root.appendChild(filed);
        }
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        DOMSource source = new DOMSource(document);
        // The output goes into a StringWriter as characters, so this setting only changes the
        // encoding named in the XML declaration.
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter strWriter = new StringWriter();
        StreamResult result = new StreamResult(strWriter);
        try {
            transformer.transform(source, result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        String strXML = strWriter.getBuffer().toString();
        try {
            strWriter.close();
        } catch (Exception ex) {
        }
        return strXML;
    }
    
    
    /**
     * 解析XML格式字符串到Map
     */
    public static Map doXMLParse(String xml){
        Map map =new HashMap();
        
        try {
            // The declared encoding is rewritten to UTF-8 to match the bytes produced by
            // getBytes("UTF-8") below; another declared encoding would make the parser decode
            // those bytes wrongly. An empty string returns null.
            String data = xml.replaceFirst("encoding=\"[^\"]*\"", "encoding=\"UTF-8\""); 
            if(null == data || "".equals(data)) {  
                return null;  
            } 
            InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8")); 

            SAXBuilder builder = new SAXBuilder();
            // 不解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setExpandEntities(false);
            org.jdom.Document doc = builder.build(is); 

            org.jdom.Element r = doc.getRootElement();
            @SuppressWarnings("unchecked")
            List<org.jdom.Element> list = r.getChildren();
            // Leaf children give their whitespace-normalized text and others their inner markup,
            // e.g. <xml><a> x  y </a><b><c>1</c></b></xml> gives a = "x y" and b = "<c>1</c>". A
            // repeated element name keeps only its last value.
            for(org.jdom.Element e : list){
                String k = e.getName();
                List children = e.getChildren();
                String v = "";
                if(children.isEmpty()){
                    v = e.getTextNormalize();
                }else{
                    v = XmlUtil.getChildrenText(children);
                }
                map.put(k, v);
            }
            
            is.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
            // malformed or truncated XML: null, as for empty input
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // After an encoding or IO error the map filled so far is returned, possibly empty, unlike
        // the null returned for bad XML.
        return map;
    }

    /**
     * 
     * 获取子结点的xml
     */
    public static String getChildrenText(List children) {
        // Each element is rebuilt as <name>…</name> without attributes, children first and
        // recursively, then its own normalized and escaped text, so <d>t<c>1</c></d> comes out as
        // <d><c>1</c>t</d>. An empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (!children.isEmpty()) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                org.jdom.Element e = (org.jdom.Element) it.next();
                String name = e.getName();
                String value = e.getTextNormalize();
                List list = e.getChildren();
                sb.append("<" + name + ">");
                if (!list.isEmpty()) {
                    sb.append(XmlUtil.getChildrenText(list));
                }
                sb.append(new XMLOutputter().escapeElementEntities(value));
                sb.append("</" + name + ">");
            }
        }

        return sb.toString();
    }
}
