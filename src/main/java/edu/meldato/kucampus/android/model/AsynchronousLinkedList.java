/*
 * List that turns a JSON array into instances of one model class by reflection, either from text
 * in hand or from a web request started in the constructor with this list as receiver. A reply
 * arrives through setInfo(byte[]), which blanks malformed UTF-8 lead bytes before parsing. After
 * parsing, the list is marked ready and reordered by the first element's sort hook. It is then
 * handed as a typed array to the success callback, whether that was registered before or after the
 * data came. Parse and network failures go to the failure callback.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.AsynchronousReceiver;
import edu.meldato.kucampus.android.JSON;
import edu.meldato.kucampus.android.Log;
import edu.meldato.kucampus.android.Webservice;

import java.lang.reflect.Array;
import java.util.Vector;

import org.json.JSONException;

@SuppressWarnings("unchecked")
public class AsynchronousLinkedList implements AsynchronousReceiver {
    private Vector<AutogenousObject> vector;
    private JSON json;
    Class<?> shouldContainClass;
    Class<?> arrayType;
    private Callback successCallback;
    private Callback failureCallback;
    private boolean isReady;
    private String parentInfo;


    public AutogenousObject[] array() {
        Object[] objects = vector.toArray();
        // The array is created with the element class, so callers can cast the result to the
        // concrete type, e.g. AccessArea[].
        AutogenousObject[] autoObjects = (AutogenousObject[]) Array.newInstance(shouldContainClass, objects.length);
        for (int i = 0; i<objects.length; i++) {
            try {
                autoObjects[i] = (AutogenousObject) objects[i];
            } catch (ClassCastException e) {
                Log.v("Couldn't cast a " + objects[i].getClass().getName());
            }
        }
        return autoObjects;
    }

    /**
     * Builds a list from JSON text already in hand, with no web request, and returns its typed
     * array.
     */
    public static AutogenousObject[] array(Class<?> returnType, Class<?> arrayType, String sJSON) throws Exception {

        AsynchronousLinkedList al = new AsynchronousLinkedList(returnType, arrayType);
        al.setInfo(sJSON);
        return al.array();
    }


    public AsynchronousLinkedList(Class<?> returnType, Class<?> arrayType) throws Exception {
        // String is rejected because each JSON element becomes a new instance of returnType.
        if (returnType.equals(String.class)) throw new Exception("Strings are not AutogenousObjects");
        shouldContainClass = returnType;
        this.arrayType = arrayType;
        vector = new Vector<AutogenousObject>();
    }

    public AsynchronousLinkedList(AutogenousObject that) {
        shouldContainClass = that.getClass();
        vector = new Vector<AutogenousObject>();
        String cn = shouldContainClass.getName();
        // The web method is the simple class name, e.g. a model class ending in .Campus gives
        // Campus.
        String webMethod = cn.split("\\.")[cn.split("\\.").length-1];
        Webservice service = new Webservice(this, APIURL.url(webMethod));
        service.execute(new String[] {""});
    }

    public AsynchronousLinkedList(String APIName) {
        vector = new Vector<AutogenousObject>();
        shouldContainClass = AutogenousObject.class;
        Webservice service = new Webservice(this, APIURL.url(APIName));
        service.execute(new String[] {""});
    }

    public AsynchronousLinkedList(Class<?> returnType, String... components) {
        vector = new Vector<AutogenousObject>();
        shouldContainClass = returnType;
        Webservice service = new Webservice(this, components);
        service.execute(new String[] {""});
    }

    public void callAfterFailure(Callback that) {
        failureCallback = that;
    }

    public void callAfterFetch(Callback that) {
        successCallback = that;
        // If the data already arrived, the callback runs now; otherwise setInfo calls it when
        // parsing ends.
        if (successCallback != null && isReady) {
            successCallback.setInfo(this.array());
        }
    }

	@Override
	public void handleFailure(Exception e) {
		if (failureCallback != null) {
			failureCallback.setInfo(new FailureMessage[] {
					new FailureMessage("Please ensure your device is connected to the internet.")
			});
		}
	}

	// Replaces the lead byte of every malformed UTF-8 sequence with a space.
	public String clean(byte[] bytes) {
		int spacesSoFar = 0;
		Log.v("dirty length is " + bytes.length);
		for (int i = 0; i< bytes.length; i++) {
			byte lead = bytes[i];
			// Only bytes with the top bit set are checked as multi-byte leads; ASCII bytes pass
			// unchanged.
			if ((lead & 0x80) == 0x80) {
				int length = 0;
				// Counts leading one bits to get the sequence length, e.g. 0xE2 shifts to 0xC4,
				// 0x88, 0x10, giving 3.
				for (; (lead & 0x80) != 0; lead <<= 1)
					length++;
				lead = bytes[i];
				boolean valid = length > 0 ? true : false;
				// Each following byte must lie inside the array and have the form 10xxxxxx.
				// Otherwise only the lead byte becomes a space (32), and the later bytes are
				// checked on their own.
				for (int j = 1; j < length; j++)
					if (i + j >= bytes.length || ((byte) (bytes[i + j] & (byte) 0xC0)) != (byte) 0x80)
						valid = false;
				// A valid sequence is skipped whole: with the loop's i++, i moves forward by
				// length bytes.
				if (!valid) {
					bytes[i] = (byte) 32;
					spacesSoFar += 1;
				} else i+=length-1;
			}
			
		}
		Log.v("spaces added "+spacesSoFar);
		// Decoded with the platform default charset.
		return new String(bytes);
	}

	@Override
	public void setInfo(byte[] info) {
		setInfo(clean(info));
	}
	
    public void setInfo(String data) {
        // A single object or empty text is wrapped in brackets so the array loop handles it, e.g.
        // {"a":1} becomes [{"a":1}] and "" becomes [].
        if (data.startsWith("{") || "".equals(data)) {
            data = "[" + data + "]";
        }
        try {
            json = new JSON(data);
            for (int i = 0; i < json.length(); i++) {
                try {
                	// One new instance per element. An element that fails is logged and skipped,
                	// and the rest are kept.
                	AutogenousObject newObject = (AutogenousObject)shouldContainClass.newInstance();
                    newObject.setInfo(json.value(i));
                    // parentInfo reaches the elements only if noteParentInfo was called before the
                    // reply arrived.
                    newObject.noteParentInfo(parentInfo);
                    vector.add(newObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set before the callback so that a callback registered later through callAfterFetch
            // still gets the data.
            isReady = true;
            if (vector.size() > 0) {
                // sort runs on the first element as a hook so a subclass can reorder the whole
                // vector, as Contact does.
                vector.elementAt(0).sort(vector);
            }
            if (successCallback != null) {
                successCallback.setInfo(this.array());
            }
        } catch (JSONException e) {
        	// An unparseable reply is logged and reported as a failure. isReady stays false.
        	Log.v(e);
        	handleFailure(e);
        }
    }

    public void noteParentInfo(String info) {
        parentInfo = info;
    }

	@Override
	public ProgressIndicator progressIndicator() {
		return null;
	}
}
