package com.zoho.creator.iengine.auth;

import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class OAuthMode extends AuthMode {

	public JSONObject getAccessToken() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initiateAuthorization() {
		throw new UnsupportedOperationException("not written yet");
	}

}
