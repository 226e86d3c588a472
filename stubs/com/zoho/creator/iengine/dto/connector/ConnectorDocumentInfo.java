// Stand-in for the integration engine's ConnectorDocumentInfo: one document (name, type, URL) attached to a custom connector.
package com.zoho.creator.iengine.dto.connector;

public class ConnectorDocumentInfo {

	private String documentDisplayName;
	private int documentType;
	private String documentUrl;

	public String getDocumentDisplayName() {
		return documentDisplayName;
	}

	public int getDocumentType() {
		return documentType;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentDisplayName(String documentDisplayName) {
		this.documentDisplayName = documentDisplayName;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

}
