package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class AuthType {

	public static AuthType.AuthTypeVariant fromValue(Integer arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public interface AuthTypeVariant {

		int getValue();

		boolean isInternalType();

	}

	public enum External implements AuthType.AuthTypeVariant {

		OAUTH_1, OAUTH_2, BASIC_AUTH, API_KEY, CUSTOM_AUTH, BEARER_TOKEN;

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isInternalType() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum Internal implements AuthType.AuthTypeVariant {

		ORG_OAUTH, USER_OAUTH, ISC_TICKET;

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isInternalType() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
