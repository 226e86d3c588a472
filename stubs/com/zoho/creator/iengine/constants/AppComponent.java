package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class AppComponent {

	public String getDatasourceDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public AppComponent getParent() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getTypeName() {
		throw new UnsupportedOperationException("not written yet");
	}

}
