package io.promind.adapter.facade.model.help;



/** Stand-in for the platform's type of this name: the help of a service, by its name. */
public class Help {

	private String name;

	public Help(String name) {
		this.name = name;
	}
}
