package it.zenladex.Model;

import org.json.JSONObject;

public class Route {
	public String id_mobile;
	public String nome;

	/**
	 * A missing key leaves that field and all later ones null; no exception escapes.
	 */
	public Route(JSONObject jsonObject) {
		try {
			id_mobile = jsonObject.getString("id_mobile");
			nome = jsonObject.getString("nome");
		} catch (Exception e) {

		}
	}
}
