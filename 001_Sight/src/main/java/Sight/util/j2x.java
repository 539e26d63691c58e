/*
 * Writes an object to an XMLStream as an element carrying its class name, walking its public
 * fields by reflection. Strings and null get short forms of their own; Object-array,
 * primitive-array and Collection fields become list elements, and any other field is written as
 * its toString text, so objects inside fields are not walked.
 */
package Sight.util;

import Sight.io.file.XMLStream;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;

/**
 * writes a Java object as XML data. Only public fields are
 * stored.
 */
public class j2x{

    XMLStream xml;
    
    j2x(XMLStream _xml){
        xml=_xml;
    }

    /**
     * write Java object's public fields to the XML file.
     */
    public static void write(XMLStream p, Object v){
        j2x writer= new j2x(p);
        writer.write(v);
    }

    void write(Object v){
        write(v, "object");
    }

    void write(Object v, String object){
        // The class name "null" marks a missing value in the written element.
        String oClass= "null";
        if(v != null) oClass= v.getClass().getName();
        write(v, object, oClass);
    }
    
    void write(Object v, String object, String oClass){
        if(v==null){
            xml.xml("<"+object+" class=\""+oClass+"\"/>");
            return;
        }
        if(v instanceof CharSequence){
            xml.open(object, "class", "String");
            xml.xml("\""+XMLStream.text(v.toString())+"\"");
            xml.close(object);
            return;
        }
        xml.open(object, "class", v.getClass().getName());
        // Numbers and booleans have no public fields to walk, so their value is written.
        if(v instanceof Number || v instanceof Boolean) xml.xml(v.toString());

        // getFields returns public fields, inherited and static ones included, so public static
        // non-final fields are written with every object.
        Field[] fields= v.getClass().getFields();
        for(int i=0; i < fields.length; i++){
            try{
                // A null value fails the instanceof test, so fields holding null are skipped here;
                // primitive values arrive boxed and pass.
                if(!(fields[i].get(v) instanceof java.lang.Object)) continue;
                if(!Modifier.isPublic(fields[i].getModifiers())) continue;
                if(Modifier.isFinal(fields[i].getModifiers())) continue;
                Object x= fields[i].get(v);
                String name= fields[i].getName();
                if (x==null) xml.field("null", "");
                else if(x instanceof Object[]){
                    xml.open(name, "type", "list");
                    Object[] a= (Object[])x;
                    // Members go through write(Object), so each becomes an element named object
                    // with its own class attribute.
                    for(int ii=0; ii<a.length; ii++) write(a[ii]);
                    xml.close(name);
                }else if(x.getClass().isArray()){
                    // Arrays of primitives are written as their values.
                    xml.open(name, "type", "list");
                    for(int ii=0; ii<Array.getLength(x); ii++) xml.field("object", String.valueOf(Array.get(x, ii)));
                    xml.close(name);
                }else if(x instanceof Collection){
                    xml.open(name, "type", "list");
                    Iterator iter= ((Collection)x).iterator();
                    while(iter.hasNext()){
                        write(iter.next());
                    }
                    xml.close(name);
                }else if(x instanceof CharSequence)
                    xml.field(name, x.toString());
                else
                    xml.field(name, x.toString());
            }catch(IllegalAccessException e){e.printStackTrace(System.out);}
        }
        xml.close(object);        
    }
}
