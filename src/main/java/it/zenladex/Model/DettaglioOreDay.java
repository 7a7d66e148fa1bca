/*
 * Declares an hourly forecast record of string fields, plus small nested holders for grouped
 * values. Nothing in the class fills these fields, so whoever builds an instance sets the public
 * fields directly.
 */
package it.zenladex.Model;

public class DettaglioOreDay 
{

	public String localita_id;
	public String giorno;
	public String mese;
	public String anno;
	public String data_db;
	public String ora_db;
	public String ora_unix;
	public String data_unix;
	public String data_testo_ita;//data di riferimento della previsione
	public String ora_testo_ita;
	public String data_label;
	public String ora;
	public String giorno_int;
	public String localita_nome;
	public String capoluogo;
	public String temperatura;
	public String temp;
	public String temp_rugiada;
	public String calore_vento;
	public String calore_misura;
	public String temp_percepita;
	public String fenomeno_icona;
	public String fenomeno_desc;
	public String pop;
	public String prec_desc;
	public String prec_misura;
	public String vento_desc;
	public String vento_direzione;
	public String vento_intensita;
	public String data;
	public String vento_max;
	
	/**
	 * Package-private, so instances can only be created within it.zenladex.Model.
	 */
	DettaglioOreDay()
	{
		
	}

	/**
	 * Like every holder below, this is a non-static inner class with a package-private
	 * constructor. It can only be created inside it.zenladex.Model and only through an enclosing
	 * DettaglioOreDay, as in outer.new temperatura_percepita().
	 */
	public class temperatura_percepita
	{
		public String valore;
		public String label;

		temperatura_percepita()
		{
		}
	}
	
	public class umidita
	{
		public String valore;
		public String label;

		umidita()
		{
		}
	}

	public class precipitazioni	
	{
		public String desc;
		public String class_desc;

		precipitazioni()
		{
		}
	}
	
	public class vento
	{
		public String desc;
		public String direzione;
		public String intensita;
		public String raffica;
		public String label;

		vento()
		{
		}
	}
	
	public class tempo_previsto
	{
		public String desc;
		public String icona;

		tempo_previsto()
		{
		}
	}
	
	public class pressione
	{
		public String valore;

		pressione()
		{
		}
	}
	
	public class visibilita
	{
		public String label;
		public String valore;

		visibilita()
		{
		}
	}
	
	public class quota_neve
	{
		public String valore;

		quota_neve()
		{
		}
	}
	
	public class zero_termico
	{
		public String valore;

		zero_termico()
		{
		}
	}
	
	/**
	 * visibile and umido hold the same label and valore pair as visibilita and umidita. They are
	 * separate types, so one cannot be passed where the other is expected.
	 */
	public class visibile
	{
		public String label;
		public String valore;

		visibile()
		{
		}
	}
	public class umido
	{
		public String label;
		public String valore;

		umido()
		{
		}
	}
	

}
