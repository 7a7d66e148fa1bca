/*
 * Holds a category record parsed from JSON, or only a category name. It is Java-serializable with
 * a fixed serialVersionUID, so saved instances stay readable.
 */
package it.zenladex.Model;

import java.io.Serializable;

import org.json.JSONObject;

public class Categoria implements Serializable {

	private static final long serialVersionUID = -8949716586654406805L;
	public String categoria;
	public String titolo;
	public String id;
	public String link;
	public String linkanteprima;
	public String timestamp;
	public String link_thumb;

	/**
	 * Parsing stops at the first missing key, because the exception is swallowed. That field and
	 * every field after it stay null.
	 */
	public Categoria(JSONObject jsonObject) {
		try {

			categoria = jsonObject.getString("categoria");
			titolo = jsonObject.getString("titolo");
			id = jsonObject.getString("id");
			link = jsonObject.getString("link");
			linkanteprima = jsonObject.getString("linkanteprima");
			timestamp = jsonObject.getString("timestamp");
			link_thumb = jsonObject.getString("link_thumb");

		} catch (Exception e) {

		}
	}
	public Categoria (String category)
	{
		categoria = category;
	}
	public String toString()
	{
		return categoria;
	}
}
