/*
 * Base model that fills the fields its class declares from a JSON object by reflection. Each field
 * name maps to a capitalized JSON key, and the value is converted by field type, including nested
 * models, arrays and dictionaries. Data arrives through setInfo as raw bytes, a string or parsed
 * JSON. populate then marks the object ready, and callbackCallback delivers it once to the
 * registered callback. list and listAndCall fetch a collection of the same class through
 * AsynchronousLinkedList. valueOfFieldNamed and complexFieldName read fields, or no-argument
 * methods, by name, including dotted paths.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.AsynchronousReceiver;
import edu.meldato.kucampus.android.JSON;
import edu.meldato.kucampus.android.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;

public class AutogenousObject implements AsynchronousReceiver {
	protected Callback callback;
	protected Callback failureCallback;
	JSON json;
    /**
     * Raw reply bytes, stored only when expectingBinary is true.
     */
    public byte[] data;


    /**
     * When true, setInfo keeps the bytes as data instead of parsing them as JSON.
     */
    boolean expectingBinary;

    boolean isUpdating;
    /**
     * Set by populate, by a binary reply or by a reply of true; callbackCallback delivers only
     * once this is true.
     */
    boolean isReady;
    ProgressIndicator progressIndicator;

    /**
     * The list starts fetching before the callback is attached; callAfterFetch covers data that
     * arrived first.
     */
    public AsynchronousLinkedList listAndCall(Callback something) {
        AsynchronousLinkedList result = this.list();
        result.callAfterFetch(something);
        return result;
    }
    public AsynchronousLinkedList list() {
        // Overridable so a subclass can cache the list, as AccessArea does with a static field.
        return new AsynchronousLinkedList(this);
    }

	public AutogenousObject() {
	}

    public AutogenousObject(JSON json) {
        this.json = json;
        populate();
        callbackCallback();
    }

    /**
     * Delivers this object as a one-element array, then clears the callback so that each
     * registration is served at most once.
     */
    protected void callbackCallback() {
        if (isReady && callback != null) {
            callback.setInfo(new AutogenousObject[] { this });
            callback = null;
        }
    }

    /**
     * Only fields declared by the concrete class itself; inherited fields, such as those of this
     * base class, are neither filled nor read.
     */
    protected Field[] fields() {
        return this.getClass().getDeclaredFields();
    }

	@Override
	public void handleFailure(Exception e) {
		if (failureCallback != null) {
			failureCallback.setInfo(new FailureMessage[] {
					new FailureMessage("Please ensure your device is connected to the internet.")
			});
		} else {
			e.printStackTrace();
		}
	}

    protected void populate() {
        Field[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            populateField(fields[i]);
        }
        // Set even when some fields were skipped, since populateField swallows per-field errors.
        isReady = true;
    }

	protected void populateDictionary(Field field, String string)
			throws IllegalArgumentException, IllegalAccessException {
		JSON dictJSON;
		// Text shorter than two characters cannot hold a JSON object, so the field keeps its
		// value.
		if (string.length() < 2) {
			return;
		}
		try {
			dictJSON = new JSON(string);
		} catch (JSONException e) {
			Log.v(e);
			return;
		}
		Hashtable<String, String> dictionary;
		dictionary = new Hashtable<String, String>();
		Iterator<?> myKeys = dictJSON.keys();
		// A key whose value cannot be read as a string is logged and left out of the dictionary.
		while(myKeys.hasNext()) {
			String key = (String)myKeys.next();
			try {
				dictionary.put(key, dictJSON.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		field.set(this, dictionary);
	}

	private void populateField(Field field) {
        Class<?> type = field.getType();
        try {
        	// Field name to JSON key, e.g. accessAreaId becomes AccessAreaId.
        	String attributeName = dotNetify(field.getName());
        	String string;
			try { 
				string = this.json.getString(attributeName);
     			// A real null or the text "null" leaves the field at its current value.
     			if (string == null || string.equals("null")) return;
     			// implicit JSONException exit if nonexistent

                if (type == Date.class && string.equals("")) return;

     			if (type == int.class) {
     				field.setInt(this, Integer.parseInt(string));
     			} else if (type == boolean.class) {
     				field.setBoolean(this, Boolean.parseBoolean(string));
     			} else if (type == float.class) {
     				field.setFloat(this, Float.parseFloat(string));
     			} else if (type == String.class) {
     				field.set(this, string);
     			} else if (type == RollbackString.class)  {
     				RollbackString rollback = new RollbackString();
     				rollback.setValue(string);
     				field.set(this, rollback);
     			} else if (type == Date.class)  {
                    try {
                        // Takes the 13 characters at positions 6 to 18 as epoch milliseconds. Text
                        // shorter than 19 characters, or non-numeric there, leaves the field
                        // unset.
                        long dateValue = Long.parseLong(string.substring(6,19));
                        Date date = new Date(dateValue);
                        field.set(this, date);
                    } catch (Exception e) {
                        return;
                    }
                } else if (type == Dictionary.class || type == Hashtable.class) {
                	populateDictionary(field, string);
				} else if (type.equals(String[].class)) { 
                    // An empty value is treated as an empty array, giving a zero-length String[].
                    if (string.length() <= 0) {
                        string = "[]";
                    }
                    JSON array = new JSON(string);
                    String[] stringPointer = new String[array.length()];
                    for (int i = 0; i < stringPointer.length ; i++) {
                        stringPointer[i] = array.getString(i);
                    }
                    field.set(this, stringPointer);
				} else if (type.getName().startsWith("[L")) { // implicit array match
                    setArrayField(field, type, string);
				} else {
     				// Any other type is treated as a nested model that parses the text itself;
     				// empty text leaves the field null.
     				if (string.length() > 0) {
     					AutogenousObject instance = (AutogenousObject) type.newInstance();
     					instance.setInfo(string);
     					field.set(this, instance);
     				}
     			}
			} catch (JSONException e) {
			} catch (NullPointerException e) {
                Log.v("There was garbage");
			} catch (InstantiationException e) {
				Log.v("Couldn't instantiate a " + type.getName() + " in this "+this.getClass().getName());
			} catch (IllegalAccessException e) {
				// Go ahead and swallow this one, too, for now
			} catch (NumberFormatException e) {
                // Unparseable numeric values are skipped
            }
        } catch (Exception e) {
        	Log.v("Exception while populating this "+this.getClass().getName());
        	e.printStackTrace();
        }
        
	}

    public void callAfterFailure(Callback that) {
        failureCallback = that;
    }
    
    public void callAfterFetch(Callback that) {
        callback = that;
        callbackCallback();
    }

    String myURL() {
        String cn = this.getClass().getName();
        return APIURL.url(cn.split("\\.")[cn.split("\\.").length-1]);
    }

    public void setArrayField(Field f, Class<?> c, String json) throws Exception {
        // Strips the "[L" prefix and trailing ";" from the array class name, e.g. [Lpkg.Address;
        // gives pkg.Address.
        String className = c.getName().substring(2);
        if (className.endsWith(";")) {
            className = className.substring(0, className.length()-1);
        }
        Class<?> clazz = Class.forName(className);
        f.set(this, AsynchronousLinkedList.array(clazz, c, json));
    }
	/**
	 * Used for list elements, whose JSON value is already parsed.
	 */
	public void setInfo(JSON json) {
		this.json = json;
		populate();
		this.callbackCallback();
	}

	@Override
	public void setInfo(byte[] dataVector) {
		// An empty reply is reported to failureCallback with a network message, and no data
		// callback runs.
		if (dataVector.length == 0) {
			failureCallback.setInfo(new FailureMessage [] { new FailureMessage("Please check your network connection.")});
		} else {
			if (expectingBinary) {
                Log.v("setting data to something with length "+dataVector.length);
				data = dataVector;
				isReady = true;
			} else {
				try {
					// Decoded with the default charset and parsed. If parsing fails, the plain
					// text true counts as success with no fields filled, and any other text is
					// reported as failed.
					json = new JSON(new String(dataVector));
					populate();
				} catch (Exception e) {
					if (dataVector != null) {
						String info = new String(dataVector);

						if (info.equals("true")) {
							isReady = true;
							this.callbackCallback();
						} else if (failureCallback != null) {
							failureCallback.setInfo(new FailureMessage [] { new FailureMessage("failed")});
						}
					}
				}
			}

			// Runs for every non-empty reply, but delivers only when isReady is true and a
			// callback is still registered.
			this.callbackCallback();
		}

	}

    public void setInfo(String info) {
        // Converted with the platform default charset and handled like a network reply.
        setInfo(info.getBytes());
    }


    /**
     * Hook that AsynchronousLinkedList calls on the first element to reorder the list; it does
     * nothing here.
     */
    void sort(Vector<AutogenousObject> vector) {}

    protected String dotNetify(String fieldName) {
        // Capitalizes the first letter, except that "sections" maps to the key "Class".
        if (fieldName.equals("sections")) return "Class";
        return fieldName.substring(0, 1).toUpperCase()+fieldName.substring(1);
    }

    /**
     * Follows a dotted path; for example, "section.name" reads section, then its name. A step that
     * is null or not an AutogenousObject ends the walk with that value (null, or "? name ?" for an
     * unknown name); the end must be a String.
     */
    public String complexFieldName(String fieldName) {
    	String result = "";
    	String[] pieces = fieldName.split("\\.");
    	Object middle = valueOfFieldNamed(pieces[0]);
    	for (int i = 1; i<pieces.length && middle instanceof AutogenousObject; i++) {
			AutogenousObject object = (AutogenousObject) middle;
			middle = object.valueOfFieldNamed(pieces[i]);
    	}
        result = (String) middle;
    	return result;
    }

    public Object valueOfFieldNamed(String fieldName) {
    	// Dotted names are resolved by complexFieldName.
    	if (fieldName.split("\\.").length > 1) return this.complexFieldName(fieldName);
        Field[] fields = fields();
        for (Field f : fields) {
            if (f.getName().equals(fieldName)) {
                try {
                    return f.get(this);
                } catch (Exception e) {
                    Log.v(this.getClass().getName() + "." + fieldName + " was a problem");
                    e.printStackTrace();
                }
            }
        }
        // No field matched or could be read, so a method of the same name is tried.
        return valueOfMethodNamed(fieldName);
    }

    public Object valueOfMethodNamed(String methodName) {
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                try {
                    // Invoked with no arguments; a method that needs parameters fails, is logged,
                    // and the search goes on.
                    return method.invoke(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Placeholder text, e.g. "? title ?", when no field or method matches.
        return "? "+methodName+" ?";
    }

    public void noteParentInfo(String info) {
       // Subclasses should override to look at info they're given
    }

	@Override
	public ProgressIndicator progressIndicator() {
		return progressIndicator;
	}
	
	/**
	 * Lists only String fields, one per line, in the form ClassName.field= value.
	 */
	public String toString() {
		String result = this.getClass().getSimpleName();
		Field[] fields = this.fields();
		for (Field field : fields) {
			Class<?> type = field.getType();
			String name = field.getName();
			if (type.equals(String.class)) {
				try {
					result += "\n" + this.getClass().getSimpleName() + "." + name + "= " + field.get(this);
				} catch (Exception e) {}
			}
		}
		return result;
	}
}
