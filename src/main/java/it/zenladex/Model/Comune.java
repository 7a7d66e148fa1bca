package it.zenladex.Model;

/**
 * A row of the comuni table; nome is the locality name given to the web API.
 */
public class Comune {
	public String id_comune;
	public String nome;

	public Comune(String id, String name) {
		id_comune = id;
		nome = name;
	}
}
