package com.zoho.creator.iengine.auth;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import java.util.*;
import java.io.*;

public class AuthFactory {

	public static AuthMode getInstance(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

}
