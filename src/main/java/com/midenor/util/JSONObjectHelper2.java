/*
 * Wraps a JSONObject so subclasses can read and write typed fields, turning lookup failures or an
 * absent object into null or a caller-supplied default instead of exceptions. Java serialization
 * stores the object as its JSON text, which is parsed again on read. The put methods write
 * straight into the wrapped object.
 */
package com.midenor.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectHelper2 implements Serializable{
	private static final String TAG="JSONObjectHelper";
	/**
	 * Stays null when the String constructor's parse fails; every getter then returns null or its
	 * default.
	 */
	private transient JSONObject josnValue = null;
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Writes the JSON text, not the object, so the transient field survives serialization; a
		// null object is written as null.
		out.writeObject(josnValue != null ? josnValue.toString() : null);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json = (String) in.readObject();
		// Null text leaves the field null, like a helper built without an object; unparsable text
		// is printed and also leaves it null.
		if (json == null) return;
		try {
			josnValue = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObjectHelper2(String json) {
		try {
			josnValue = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObjectHelper2(JSONObject json){
		this.josnValue=json;
	}
	
	public JSONObject getJSonObject(String key){
		if(josnValue==null)
			return null;
		
		try {
			return josnValue.getJSONObject(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	protected String getString(String key){
		if(josnValue==null) return null;
		try {
			// The check below lowercases first, so "NULL" or "Null" also comes back as null.
			String value=josnValue.getString(key);
			// a literal "null" text is treated as a missing value
			if(value!=null&&value.toLowerCase(Locale.getDefault()).equals("null")) return null;
			
			return value;
		} catch (JSONException e) {
			return null;
		}
	}
	
	public String toString(){
		if(josnValue!=null)
			return josnValue.toString();
		// With no object, falls back to Object's default class-and-hash text.
		return super.toString();
	}
	
	protected long getLong(String key,long defaultValue){
		if(josnValue==null) return defaultValue;
		try {
			// A missing key or non-numeric value gives the default, e.g. getLong("id", -1) on {}
			// returns -1.
			return josnValue.getLong(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
	
	protected int getInt(String key,int defaultValue){
		if(josnValue==null) return defaultValue;
		try {
			return josnValue.getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Each put overload replaces any existing value under the key; a JSONException is printed and
	 * swallowed.
	 */
	protected void put(String key,String value){
		try {
			josnValue.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void put(String key,int value){
		try {
			josnValue.put(key,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void put(String key,long value){
		try {
			josnValue.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void put(String key,JSONObject value){
		try {
			josnValue.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
