package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class APIConstants {

	public enum Common {

		CRITERIA_OPERATOR, CRITERIA_OPENING, CRITERIA_CLOSING, STATUS;

		public String getKey() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum KeyStoreConstants {

		KEY_SIZE, SUCCESS, KEY_ID, ERR_MSG, PUBLIC_KEY, ENCRYPTED_DATA, DATA;

		public String getKey() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
