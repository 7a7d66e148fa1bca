package it.zenladex.Model;

import org.json.JSONObject;

public class Provincia {
	public String id_provincia;
	public String nome;
	public String icona;

	/**
	 * A missing key leaves that field and all later ones null; no exception escapes.
	 */
	public Provincia(JSONObject jsonObject) {
		try {
			id_provincia = jsonObject.getString("id_provincia");
			nome = jsonObject.getString("nome");
			icona = jsonObject.getString("icona");
		} catch (Exception e) {

		}
	}
}
