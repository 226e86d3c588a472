package com.zoho.creator.iengine.dao.connector;

import java.util.*;
import java.io.*;

public class ZCConnectorResource {

	public Object getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getResourceConfigParams() {
		throw new UnsupportedOperationException("not written yet");
	}

}
