package com.zoho.creator.iengine.util;

import java.util.*;
import java.io.*;

public class ConnectionUtil {

	public static String getBasicAuthHeaderValue(String arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

}
