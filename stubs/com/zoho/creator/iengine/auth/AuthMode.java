package com.zoho.creator.iengine.auth;

import java.util.*;
import java.io.*;

public class AuthMode {

	public String getAuthKey() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isExpired() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void revokeAuthKey() {
		throw new UnsupportedOperationException("not written yet");
	}

}
