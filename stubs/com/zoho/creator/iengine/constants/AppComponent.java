// Stand-in for the integration engine's AppComponent: a reference to one component of an application (id, names, type and parent).
package com.zoho.creator.iengine.constants;

public class AppComponent {

	private final Long id;
	private final String linkName;
	private final String displayName;
	private final Integer type;
	private final String typeName;
	private final String datasourceDisplayName;
	private final AppComponent parent;

	public AppComponent(Long id, String linkName, String displayName, Integer type, String typeName, String datasourceDisplayName,
			AppComponent parent) {
		this.id = id;
		this.linkName = linkName;
		this.displayName = displayName;
		this.type = type;
		this.typeName = typeName;
		this.datasourceDisplayName = datasourceDisplayName;
		this.parent = parent;
	}

	public String getDatasourceDisplayName() {
		return datasourceDisplayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Long getId() {
		return id;
	}

	public String getLinkName() {
		return linkName;
	}

	public AppComponent getParent() {
		return parent;
	}

	public Integer getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

}
