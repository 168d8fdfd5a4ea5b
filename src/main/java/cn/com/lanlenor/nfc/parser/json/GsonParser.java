/*
 * Gson-backed Parser bound at construction to the one model class it produces.
 */
package cn.com.lanlenor.nfc.parser.json;

import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.parser.Parser;

import com.google.gson.Gson;

/**
 * Maps the JSON answer onto the model class field by field.
 */
public class GsonParser<T extends IModel> implements Parser<T> {

	private final Class<T> clazz;

	public GsonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T parse(String content) throws Exception {
		// Creates a new Gson on every call; keys missing from the JSON leave their fields null.
		return new Gson().fromJson(content, clazz);
	}
}
