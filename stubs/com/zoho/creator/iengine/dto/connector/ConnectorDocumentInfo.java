package com.zoho.creator.iengine.dto.connector;

import java.util.*;
import java.io.*;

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

	public void setDocumentDisplayName(String arg0) {
		this.documentDisplayName = arg0;
	}

	public void setDocumentType(int arg0) {
		this.documentType = arg0;
	}

	public void setDocumentUrl(String arg0) {
		this.documentUrl = arg0;
	}

	public ConnectorDocumentInfo() {
	}

}
