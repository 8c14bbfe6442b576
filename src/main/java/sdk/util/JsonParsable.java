/*
 * Lets a response class fill its fields from a parsed JSON object.
 */
package sdk.util;

import org.json.JSONObject;

public abstract interface JsonParsable {
	public abstract void parseJson(JSONObject json);
}
