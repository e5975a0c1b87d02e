/*
 * Plain mutable bean: each field is written only by its setter and read only by its getter. None
 * of them checks its input, so an int left unset reads 0 and a String left unset reads null.
 */
package cz.jalsalin.android.moreapps;

/**
 * One entry of the more apps list: its id, texts, icon resource, type and store package.
 */
public class App {

	private int id;
	private String name;
	private String description;
	private int icon;
	private int type;
	private String packageName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
