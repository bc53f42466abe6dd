/*
 * Plain holder for update data. Description, url and version sit behind getters and setters, while
 * the new-app description, url and show flag are public fields set directly.
 */
package net.melsalia.tienlen;

public class UpdateInfo {
	private String description;
	public String newapp_description;
	public String newapp_url;
	
	public int shownewapp;
	private String url;
	private int version;

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setDescription(String description) {
		this.description = description;
		
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
