package edu.meldato.kucampus.android;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON class that contains either a JSONObject or a JSONArray.
 * Methods for reading from this object are concerned with simplicity;
 * callers just need to be able to get back a well-defined value given
 * a key or an index.
 */
public class JSON {
	private JSONObject obj;
	private JSONArray ary;
	/**
	 * True means the data is in obj, false means it is in ary. The String constructor given ""
	 * sets neither field, leaving both null and this flag false.
	 */
	private boolean referring_to_object;

	/**
	 * Be careful if using isArray to determine whether or not
	 * we're referring to a JSONArray instead of a JSONObject.
	 * @return true if this JSON object is referring to an array
	 */
	public boolean isArray() {
		// Also true for an instance built from "", which holds no array.
		return !referring_to_object;
	}

	/**
	 * Be careful if using isObject to determine whether or not
	 * we're referring to a JSONObject instead of a JSONArray.
	 * @return true if this JSON object is referring to an object
	 */
	public boolean isObject() {
		return referring_to_object;
	}

	/**
	 * If this JSON object holds no JSONObject, this method
	 * will return an empty Iterator<String>.  To determine
	 * whether the two are actually different, it is recommended
	 * that you check the values of isArray and isObject.
	 * 
	 * @see edu.meldato.kucampus.android.JSON#isArray()
	 * @see edu.meldato.kucampus.android.JSON#isObject()
	 * 
	 * @return really sometimes an empty iterator
	 */
	public Iterator<String> keys() {
		if (obj != null) {
			return obj.keys();
		} else {
			JSONObject blank = new JSONObject();
			return blank.keys();
		}
	}

	public JSON() {
		obj = new JSONObject();
		referring_to_object = true;
	}

	/**
	 * The string JSONString will become either a JSONObject
	 * or a JSONArray depending on whether the string begins with a square
	 * bracket.
	 * 
	 * @param JSONString
	 * @throws JSONException
	 */
	public JSON(String JSONString) throws JSONException {
		// Only a leading '[' selects the array branch; anything else non-empty is parsed as an
		// object.
		if (JSONString.startsWith("[")) {
			// we know it's a JSON array, not an object
			ary = new JSONArray(JSONString);
		} else if (JSONString.length() == 0) {
			Log.v("empty JSON string!");
		} else {
			obj = new JSONObject(JSONString);
			referring_to_object = true;
		}
	}

	public JSON(JSONObject obj) {
		this.obj = obj;
		referring_to_object = true;
	}

	public JSON(JSONArray ary) {
		this.ary = ary;
		referring_to_object = false;
	}
	
	public String getString(int index) throws JSONException {
		if (referring_to_object) {
			throw new JSONException("Tried to use an array index (" + index + ") where a " +
					"key is required.");
		} else {
			return ary.getString(index);
		}
	}
	
	/**
	 * If this JSON object is being used to refer to an array, this
	 * method will throw a JSONException.  A missing key gives an
	 * empty string.
	 * 
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public String getString(String key) throws JSONException {
		if (!referring_to_object && ary != null)  {
			throw new JSONException("Can't get a string key (" + key + ") from a JSON array");
		} else {
			if (obj.has(key)) {
				return obj.getString(key);
			} else {
				return "";
			}
		}
	}

	/**
	 * This method will not actually do anything if this JSON object is 
	 * referring to an array.
	 * 
	 * @param key the name of the key to be removed
	 */
	public void remove(String key) {
		if (referring_to_object) {
			obj.remove(key);
		} else {
			Log.v("Tried to use a string key (" + key + ") for an array index");
		}
	}

	/**
	 * This method will not actually do anything if this JSON object is referring
	 * to an object.
	 * 
	 * @param idx the index of the element to be removed
	 * @throws JSONException
	 */
	public void remove(int idx) throws JSONException {
		if (!referring_to_object) {
			// Rebuilds the array without idx. An idx out of range copies every element, so nothing
			// changes.
			JSONArray new_array = new JSONArray();
			for (int i = 0; i < ary.length(); i++) {
				if (i != idx) {
					new_array.put(ary.get(i));
				}
			}
			ary = new_array;
		} else {
			Log.v("Tried to use an int index (" + idx + ") for an object key");
		}
	}

	/**
	 * Return an object associated with the given key.  This method assumes 
	 * that the referenced object's purpose is to contain other objects.
	 * 
	 * If this JSON thing is referring to an array instead of an object, or
	 * the value is neither an array nor an object, it will return null.
	 * 
	 * @param key - the key whose value we're interested in
	 * @return a JSON object containing the value associated with the given key
	 * @throws JSONException
	 */
	public JSON value(String key) throws JSONException {
		JSON toreturn = null;
		
		if (referring_to_object) {
		    /*
		     * the getters throw if the value isn't of the requested
		     * type, so the failures are caught here to tell arrays
		     * and objects apart.
		     */
		    JSONArray resultArray = null;
		    JSONObject resultObject = null;
		    boolean value_is_not_array = false;
		    boolean value_is_not_object = false;
		    
		    try {
			// Both getters are tried. A missing key makes both fail, so null is returned.
			resultArray = obj.getJSONArray(key);
		    } catch (Exception e) {
			value_is_not_array = true;
		    }
		    
		    try {
			resultObject = obj.getJSONObject(key);
		    } catch (Exception e) {
			value_is_not_object = true;
		    }

		    if (value_is_not_array && value_is_not_object) {
			Log.v("neither array nor object; returning null");
		    } else if (value_is_not_object) {
			if (resultArray == null || resultArray.equals("null")) {
			    /* leave toreturn as null */
			} else {
			    toreturn = new JSON(resultArray);
			}
		    } else {
			if (resultObject == null || resultObject.equals("null")) {
			    /* leave toreturn as null */
			} else {
			    toreturn = new JSON(resultObject);
			}
		    }
		} else {
			Log.v("Tried to use a string key (" + key + ") for an array index");
		}
		return toreturn;
	}

	/**
	 * Return an object at a particular index.  This method assumes 
	 * that the object at the referenced index's purpose is to contain 
	 * other objects, and thus it can return it as a JSON object.  For 
	 * other query methods, see the getString and value methods.
	 * 
	 * @param idx the index we're interested in
	 * @return a JSON object containing the value at the given index
	 */
	public JSON value(int idx) {
		JSON toreturn = null;
		if (referring_to_object) {
			Log.v("Tried to use an int (" + idx + ") index for an object key");
		} else {

			JSONArray resultArray = null;
			JSONObject resultObject = null;
			boolean value_is_not_array = false;
			boolean value_is_not_object = false;

			try {
				resultArray = ary.getJSONArray(idx);
			} catch (Exception e) {
				value_is_not_array = true;
			}

			try {
				resultObject = ary.getJSONObject(idx);
			} catch (Exception e) {
				value_is_not_object = true;
			}

			// A string element is itself parsed as JSON, so "[1,2]" gives an array and "{}" gives
			// an object. Numbers and text that isn't JSON give an empty object.
			if (value_is_not_array && value_is_not_object) {
				/* it must be a string */
				try {
					toreturn = new JSON(ary.getString(idx));
				} catch (NullPointerException e) {
				} catch (JSONException e) {
					toreturn = new JSON();
				}
			} else {
				if (value_is_not_object) {
					toreturn = new JSON(resultArray);
				} else {
					toreturn = new JSON(resultObject);
				}
			}
		}
		return toreturn;
	}

	public int length() {
		if (referring_to_object) {
			return obj.length();
		}
		return ary.length();
	}

	/**
	 * This should be used only for debugging
	 */
	public void logStatus() {
		if (referring_to_object) {
			Log.v("This JSON object is referring to the object");
			String statement = "The object is ";
			if (obj == null) {
				statement += "null";
			} else {
				statement += "holding " + obj.length() + " objects";
			}
			Log.v(statement);

		} else {
			Log.v("This JSON object is referring to the array");
			String statement = "The array is ";
			if (ary == null) {
				statement += "null";
			} else {
				statement += "holding " + ary.length() + " objects";
			}
			Log.v(statement);
		}
	}
	
	/**
	 * Checks whether the given argument holds the JSONObject or JSONArray
	 * it claims to refer to.  If so the argument is returned, otherwise
	 * null is returned.
	 * 
	 * @param j the JSON object to check the integrity of
	 * @return a possibly null reference to j
	 */
	public static JSON validate(JSON j) {
		// An instance built from "" fails this check because neither field is set.
		if ((j.referring_to_object && j.obj != null) ||
				(!j.referring_to_object && j.ary != null)) {
			return j;
		} else {
			return null;
		}
	}
}
