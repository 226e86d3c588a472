package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import java.util.*;
import java.io.*;

public class OauthStateEncryptUtil {

	public OauthStateEncryptUtil(ConnectionInfo arg0) {
	}

	public OauthStateEncryptUtil(String arg0) {
	}

	public String constructAuthURL() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void decryptStateInfo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getAuthId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getConnectionId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getLoginUserId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getSharedBy() {
		throw new UnsupportedOperationException("not written yet");
	}

}
