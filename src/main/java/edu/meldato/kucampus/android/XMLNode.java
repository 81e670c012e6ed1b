/*
 * Parses XML with an XmlPullParser into a tree of nodes, each holding its tag name, attributes,
 * child nodes and text. The public constructors place the parser on the root element, from a
 * string or from a resource, and the private constructor recurses once for each child start tag.
 * readXML reads attributes and then children, and an exception stops that node's reading while
 * keeping what was built so far. toString writes the tree back out as markup.
 */
package edu.meldato.kucampus.android;

import android.app.Activity;

import java.io.StringReader;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLNode {

	public Dictionary<String,String> attributes;
	public String name;
	public XMLNode[] children = new XMLNode[0];
	public String cdata;

	public XMLNode(String xml){
		this.attributes = new Hashtable<String,String>();
		this.cdata = "";
		
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			parser.next();
			
			this.name = parser.getName();
			this.readXML(parser);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	public XMLNode(Activity context, int xmlResource){
		
		XmlPullParser parser = context.getResources().getXml(xmlResource);
		
		try {
			// Skip past the start of the document
			int eventType = parser.next();
			while(eventType == XmlPullParser.START_DOCUMENT){
				eventType = parser.next();
			}
			Log.v("parser status is "+parser.getEventType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.name = parser.getName();
		this.cdata = "";
		this.attributes = new Hashtable<String,String>();
		this.readXML(parser);
		
	}
	
	private XMLNode(String name, XmlPullParser parser){
		this.name = name;
		this.attributes = new Hashtable<String,String>();
		this.cdata = "";
		this.readXML(parser);
	}
	
	private void readAttributes(XmlPullParser parser){
		int count = parser.getAttributeCount();

		for(int i = 0; i<count; i++){
			
			this.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			
		}
		
	}
	
	private void readChildren(XmlPullParser parser) throws Exception{
		Vector<XMLNode> kids = new Vector<XMLNode>();
		int next = parser.next();
		
		// Reading stops at this element's own end tag, so each recursive child consumes exactly
		// its subtree before the parent's loop goes on.
		while(next!=XmlPullParser.END_DOCUMENT && next!=XmlPullParser.END_TAG){
			
			if(next==XmlPullParser.START_TAG){
				kids.add(new XMLNode(parser.getName(),parser));
			}else if(next==XmlPullParser.TEXT){
				// Only the last text event is kept, and whitespace between child tags also counts
				// as text, so it can replace earlier content.
				cdata = parser.getText();
			}
			
			next = parser.next();
			
		}
		
		// children stays empty if readChildren throws before reaching this line.
		this.children = kids.toArray(new XMLNode[0]);
		
	}
	
	private void readXML(XmlPullParser parser){
		try {
			this.readAttributes(parser);
			this.readChildren(parser);
		} catch (Exception e) {
			
		}
		
		
	}

	@Override
	public String toString(){
		String me = "<"+this.name;
		
		Enumeration<String> attNames = this.attributes.keys();
		while(attNames.hasMoreElements()){
			String name = attNames.nextElement();
			me += " "+name+"=\""+this.attributes.get(name)+"\"";
		}
		
		me += ">";
		
		for(XMLNode child : this.children){
			me += child.toString();
		}
		
		// Text is written after all children, and attributes come out in Hashtable key order
		// rather than source order.
		me += this.cdata + "</"+this.name+">";
		
		return me;
		
	}

}
