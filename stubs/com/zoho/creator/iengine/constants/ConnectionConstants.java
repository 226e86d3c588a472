package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class ConnectionConstants {

	public enum ConfigParam {

		CONNECTION_REF_ID, ORGANIZATION_ID;

		public String getKey() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
