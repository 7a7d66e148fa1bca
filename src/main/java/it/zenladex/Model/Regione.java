package it.zenladex.Model;

/**
 * A row of the regioni table; id_regione is also the region id of the web API.
 */
public class Regione {
	public String id_regione;
	public String nome;

	public Regione(String id, String name) {
		id_regione = id;
		nome = name;
	}
}
